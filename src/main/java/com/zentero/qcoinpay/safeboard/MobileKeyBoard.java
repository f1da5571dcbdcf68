/*
 * Builds an on-screen keypad for a six-digit entry: key images come from SafeBoardUtil, each
 * pressed digit is passed to it, and the entered value is read back from it. The constructor sizes
 * the cells for the current orientation. showKeyBoard then rebuilds the key rows and places them
 * in a full-screen cover added to the parent of the given group. Each key click reaches
 * onKeyClick, which keeps the count of entered digits, forwards digit and delete presses, and
 * notifies whichever listener kinds are set, giving the value only at six digits. Touching the
 * cover outside the keys, or calling dismissKeyBoard, hides the board and reports CANCEL.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.util.DensityUtils;
import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.common.LoadLib;
import com.zentero.qcoinpay.res.GSR;
import com.zentero.qcoinpay.utils.ScreenUtils;
import com.zentero.qcoinpay.utils.SafeBoardUtil;
import com.zentero.qcoinpay.utils.ViewUtils;

import java.lang.reflect.Field;

public class MobileKeyBoard
  implements NoProGuard
{
  private final String TAG = "MobileKeyBoard";
  /**
   * Background image names for the digit keys; a key's index is its position in this array.
   */
  private String[] imgs;
  /**
   * Created on the first showKeyBoard, so dismissKeyBoard and ifShown need that call to have
   * happened.
   */
  private CoverLayout rlayout_cover;
  /**
   * Delete (index -1) and enter (index -2) exist only once a layout method reaches their
   * positions.
   */
  private KeyButton mDelete;
  private KeyButton mEnter;
  private Context mContext;
  /**
   * Keypad height in pixels from initParam: four rows and five margins in portrait, two rows and
   * three margins in landscape.
   */
  private int mHeight;
  private KeyChangedListener mListener;
  private KeyChangedListenerWithTwo mMd5Listener;
  private Orientation mOrient;
  private LinearLayout llayout_main;
  /**
   * Digits entered so far, 0 to 6; onKeyClick and clear clamp any larger value back to 6.
   */
  private int length;
  private int margin;
  private ImageHelper loadResource;
  private int cellWidth;
  private int cellHeight;
  
  public MobileKeyBoard(Context context)
  {
    this.mContext = context;
    this.loadResource = ImageHelper.getInstance(context);
    LoadLib.loadlib(context);
    init();
  }
  
  // five keys per row; the first row ends with delete, the second with enter
  private void addInLandLayout(KeyButton key, int position)
  {
    // Position 4 is column 4 of row 0 and is followed by delete; position 9 is column 4 of row 1
    // and is followed by enter. Ten keys therefore give two rows of six cells.
    int column = position % 5;
    int row = position / 5;
    if (column == 4)
    {
      KeyRow keyRow = (KeyRow)this.llayout_main.getChildAt(row);
      keyRow.addKey(key.getView());
      if (row == 0)
      {
        this.mDelete = new KeyButton(this.mContext);
        this.mDelete.setIndex(-1);
        this.mDelete.setBackgroundImage("n_key_del_nor.png");
        keyRow.addKey(this.mDelete.getView());
      }
      else
      {
        this.mEnter = new KeyButton(this.mContext);
        this.mEnter.setIndex(-2);
        this.mEnter.setBackgroundImage("n_key_con_nor.png");
        keyRow.addKey(this.mEnter.getView());
      }
    }
    else
    {
      KeyRow keyRow;
      if (column == 0)
      {
        keyRow = new KeyRow(this.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Only row 1, the last row, gets a bottom margin; row 0 is separated from it by row 1's
        // top margin.
        if (row == 1) {
          layoutParams.setMargins(this.margin, this.margin, this.margin, this.margin);
        } else {
          layoutParams.setMargins(this.margin, this.margin, this.margin, 0);
        }
        this.llayout_main.addView(keyRow, layoutParams);
      }
      else
      {
        // The row was created when its column-0 key arrived, so keys must be added in position
        // order.
        keyRow = (KeyRow)this.llayout_main.getChildAt(row);
      }
      keyRow.addKey(key.getView());
    }
  }
  
  // three keys per row; the fourth row holds enter, the last key and delete
  private void addInPortraitLayout(KeyButton key, int position)
  {
    // With ten keys, position 9 alone reaches row 3, where it sits between enter and delete;
    // positions 0 to 8 fill three rows of three.
    int column = position % 3;
    int row = position / 3;
    if (row == 3)
    {
      KeyRow keyRow = new KeyRow(this.mContext);
      this.mEnter = new KeyButton(this.mContext);
      this.mEnter.setIndex(-2);
      this.mEnter.setBackgroundImage("n_key_con_nor.png");
      keyRow.addKey(this.mEnter.getView());
      keyRow.addKey(key.getView());
      this.mDelete = new KeyButton(this.mContext);
      this.mDelete.setIndex(-1);
      this.mDelete.setBackgroundImage("n_key_del_nor.png");
      keyRow.addKey(this.mDelete.getView());
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
      // The last row carries the bottom margin, which matches the five margins counted in mHeight.
      layoutParams.setMargins(this.margin, this.margin, this.margin, this.margin);
      this.llayout_main.addView(keyRow, layoutParams);
    }
    else
    {
      KeyRow keyRow;
      if (column == 0)
      {
        keyRow = new KeyRow(this.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(this.margin, this.margin, this.margin, 0);
        this.llayout_main.addView(keyRow, layoutParams);
      }
      else
      {
        keyRow = (KeyRow)this.llayout_main.getChildAt(row);
      }
      keyRow.addKey(key.getView());
    }
  }
  
  /**
   * index is the slot being filled, which is the current digit count, and position is the pressed
   * key's index; SafeBoardUtil receives both.
   */
  private void addNum(int index, int position)
  {
    Logger.info("MobileKeyBoard", "addNum");
    SafeBoardUtil.add(index, position);
  }
  
  /**
   * Reports CANCEL with empty strings to each listener kind that is set.
   */
  private void cancel()
  {
    if (this.mListener != null) {
      this.mListener.onStateChanged("", MobileKeyBoardState.CANCEL);
    }
    if (this.mMd5Listener != null) {
      this.mMd5Listener.onStateChanged("", "", MobileKeyBoardState.CANCEL);
    }
  }
  
  private void deleteNum(int index)
  {
    SafeBoardUtil.delete(index);
  }
  
  private String getSec()
  {
    String str = SafeBoardUtil.getSec();
    Logger.verbose("", "getSec");
    return str;
  }
  
  private String getSecMd5()
  {
    String str = SafeBoardUtil.getSecMd5();
    Logger.verbose("", "getSecMd5");
    return str;
  }
  
  /**
   * At construction llayout_main is still null, so this always computes the sizes; the views
   * themselves are built later by showKeyBoard.
   */
  private void init()
  {
    if (this.llayout_main == null) {
      initConfig();
    }
  }
  
  private void initConfig()
  {
    Orientation orientation = null;
    // Any orientation other than landscape or portrait leaves orientation null, and initParam then
    // takes its landscape sizing branch.
    int screenOrientation = ViewUtils.getOrientation(this.mContext);
    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientation = Orientation.Landscape;
    } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
      orientation = Orientation.Potrait;
    }
    initParam(orientation);
  }
  
  private void initParam(Orientation orientation)
  {
    this.margin = DensityUtils.dip2px(this.mContext, 9.0F);
    this.cellWidth = DensityUtils.dip2px(this.mContext, 90.0F);
    this.cellHeight = DensityUtils.dip2px(this.mContext, 56.5F);
    this.mOrient = orientation;
    int screenWidth = ScreenUtils.getScreenWidth(this.mContext);
    int limit = ScreenUtils.getScreenHeight(this.mContext);
    if (orientation == Orientation.Potrait)
    {
      // Portrait fits a row of three cells to the shorter screen side.
      if (screenWidth <= limit) {
        limit = screenWidth;
      }
      // shrink the cells to fit the screen, keeping their aspect ratio
      if (this.cellWidth * 3 + this.margin * 4 > limit)
      {
        // With a 720 px limit, margin 27, width 270 and height 170: 270*3+108=918 > 720, so the
        // width becomes (720-108)/3=204 and the height becomes 204/1.588=128, giving mHeight
        // 128*4+27*5=647.
        float ratio = (float)this.cellWidth / this.cellHeight;
        this.cellWidth = ((limit - this.margin * 4) / 3);
        this.cellHeight = ((int)(this.cellWidth / ratio));
      }
      this.mHeight = (this.cellHeight * 4 + this.margin * 5);
    }
    else
    {
      if (screenWidth >= limit) {
        limit = screenWidth;
      }
      // Landscape uses the longer side and fits six cells (five keys plus delete or enter) with
      // seven margins.
      if (this.cellWidth * 6 + this.margin * 7 > limit)
      {
        float ratio = (float)this.cellWidth / this.cellHeight;
        this.cellWidth = ((limit - this.margin * 7) / 6);
        this.cellHeight = ((int)(this.cellWidth / ratio));
      }
      this.mHeight = (this.cellHeight * 2 + this.margin * 3);
    }
  }
  
  /**
   * Rebuilds the keys on every call. SafeBoardUtil.release runs before the image list is fetched
   * again, and an existing main layout is emptied rather than replaced, so the cover keeps holding
   * the same view.
   */
  private void initView()
  {
    SafeBoardUtil.release();
    this.imgs = SafeBoardUtil.getImages();
    if (this.llayout_main == null)
    {
      this.llayout_main = new LinearLayout(this.mContext);
      this.llayout_main.setOrientation(LinearLayout.VERTICAL);
      this.llayout_main.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public final boolean onTouch(View view, MotionEvent event)
        {
          // Consuming every touch on the keypad background keeps it from reaching the cover, whose
          // onTouchEvent would dismiss the board.
          return true;
        }
      });
    }
    else
    {
      this.llayout_main.removeAllViews();
    }
    this.loadResource.setBackground(this.llayout_main, -1073741794);
    for (int i = 0; i < this.imgs.length; i++)
    {
      KeyButton key = new KeyButton(this.mContext);
      key.setIndex(i);
      key.setBackgroundImage(this.imgs[i]);
      if (this.mOrient == Orientation.Landscape) {
        addInLandLayout(key, i);
      } else {
        addInPortraitLayout(key, i);
      }
    }
  }
  
  /**
   * Handles one key press. A delete press removes the last slot, enter finishes the entry, and a
   * digit fills the next slot. Afterwards both listener kinds get the new count, and the enter
   * image is refreshed.
   */
  private void onKeyClick(KeyButton key)
  {
    int index = key.getIndex();
    Logger.verbose("MobileKeyBoard", "cell clicked");
    // A count above 6 is only clamped back; that click does nothing else.
    if (this.length > 6)
    {
      this.length = 6;
    }
    else
    {
      // -1 is the delete key, -2 the enter key, others are digit keys
      if ((index == -1) && (this.length > 0))
      {
        deleteNum(this.length - 1);
        this.length -= 1;
      }
      else if ((index == -2) && (this.length == 6))
      {
        this.rlayout_cover.setVisibility(View.GONE);
        if (this.mListener != null) {
          this.mListener.onStateChanged(getSec(), MobileKeyBoardState.FINISH);
        }
        if (this.mMd5Listener != null) {
          this.mMd5Listener.onStateChanged(getSec(), getSecMd5(), MobileKeyBoardState.FINISH);
        }
      }
      else if ((index >= 0) && (this.length < 6))
      {
        addNum(this.length, index);
        this.length += 1;
      }
      // Listeners see the value only at six digits; otherwise they get empty strings and the
      // count, for example onTextChanged("", 3) after a third digit.
      if (this.mListener != null)
      {
        if (this.length == 6) {
          this.mListener.onTextChanged(getSec(), this.length);
        } else {
          this.mListener.onTextChanged("", this.length);
        }
      }
      if (this.mMd5Listener != null)
      {
        if (this.length == 6) {
          this.mMd5Listener.onTextChanged(getSec(), getSecMd5(), this.length);
        } else {
          this.mMd5Listener.onTextChanged("", "", this.length);
        }
      }
      // Enter shows its highlighted image exactly when it can finish the entry.
      if (this.length == 6) {
        this.mEnter.setBackgroundImage("n_key_con_highlight_nor.png");
      } else {
        this.mEnter.setBackgroundImage("n_key_con_nor.png");
      }
    }
  }
  
  /**
   * Deletes slots 0 to length-1 through SafeBoardUtil and resets the count; listeners are not
   * told, and the enter image is left as it is.
   */
  public void clear()
  {
    if (this.length > 6) {
      this.length = 6;
    }
    for (int i = 0; i < this.length; i++) {
      SafeBoardUtil.delete(i);
    }
    this.length = 0;
  }
  
  /**
   * Acts only while the board is shown, so repeated calls report CANCEL once.
   */
  public void dismissKeyBoard()
  {
    if (this.rlayout_cover.isShown())
    {
      this.rlayout_cover.setVisibility(View.GONE);
      cancel();
    }
  }
  
  public int getHeight()
  {
    return this.mHeight;
  }
  
  public boolean ifShown()
  {
    return this.rlayout_cover.isShown();
  }
  
  public void setOnChangedWithMD5(KeyChangedListenerWithTwo listener)
  {
    this.mMd5Listener = listener;
  }
  
  public void setOnTextChangeListener(KeyChangedListener listener)
  {
    this.mListener = listener;
  }
  
  /**
   * The cover is created once, centred horizontally at topMargin, and later calls only update
   * topMargin. group must have a ViewGroup parent: on the first show the cover is added to that
   * parent, filling it; after that it is just made visible again. Returns the key layout.
   */
  public View showKeyBoard(ViewGroup group, int topMargin)
  {
    initView();
    if (this.rlayout_cover == null)
    {
      this.rlayout_cover = new CoverLayout(this.mContext);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.topMargin = topMargin;
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      this.rlayout_cover.addView(this.llayout_main, layoutParams);
    }
    else
    {
      ((RelativeLayout.LayoutParams)this.llayout_main.getLayoutParams()).topMargin = topMargin;
    }
    if (((ViewGroup)group.getParent()).indexOfChild(this.rlayout_cover) == -1) {
      ((ViewGroup)group.getParent()).addView(this.rlayout_cover, new LinearLayout.LayoutParams(-1, -1));
    } else {
      this.rlayout_cover.setVisibility(View.VISIBLE);
    }
    return this.llayout_main;
  }
  
  private final class CoverLayout
    extends RelativeLayout
  {
    public CoverLayout(Context context)
    {
      super(context);
    }
    
    @Override
    protected final void onConfigurationChanged(Configuration configuration)
    {
      super.onConfigurationChanged(configuration);
      MobileKeyBoard.this.rlayout_cover.setVisibility(View.GONE);
      MobileKeyBoard.this.initConfig();
      MobileKeyBoard.this.initView();
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
      MobileKeyBoard.this.rlayout_cover.setVisibility(View.GONE);
      MobileKeyBoard.this.cancel();
      return true;
    }
  }
  
  /**
   * Wraps a full-size label in a container; the label takes the clicks and passes them to
   * onKeyClick together with this key's index.
   */
  private final class KeyButton
    implements View.OnClickListener
  {
    private int index;
    private RelativeLayout container;
    private TextView label;
    
    public KeyButton(Context context)
    {
      this.container = new RelativeLayout(context);
      this.label = new TextView(context);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      this.container.addView(this.label, layoutParams);
      this.label.setOnClickListener(this);
    }
    
    public final int getIndex()
    {
      return this.index;
    }
    
    public final void setIndex(int index)
    {
      this.index = index;
    }
    
    /**
     * Strips the extension and looks up a public static int field of GSR by that name, so
     * n_key_del_nor.png looks up n_key_del_nor. An unknown name leaves the id at 0.
     */
    public final void setBackgroundImage(String imageName)
    {
      int resId = 0;
      Logger.info("MobileKeyBoard", "setBackground png");
      String fieldName = imageName.substring(0, imageName.lastIndexOf("."));
      try
      {
        Field field = GSR.class.getField(fieldName);
        // getInt ignores its argument when the field is static.
        resId = field.getInt(field);
      }
      catch (Exception e)
      {
        // no such resource: keep id 0
      }
      MobileKeyBoard.this.loadResource.setBackground(this.label, resId, resId + 1, resId);
    }
    
    public final View getView()
    {
      return this.container;
    }
    
    @Override
    public final void onClick(View view)
    {
      MobileKeyBoard.this.onKeyClick(this);
    }
  }
  
  /**
   * state carries a MobileKeyBoardState value; result is empty except at six digits or on FINISH.
   */
  public static abstract interface KeyChangedListener
    extends NoProGuard
  {
    public abstract void onStateChanged(String result, int state);
    
    public abstract void onTextChanged(String result, int length);
  }
  
  /**
   * Also receives the MD5 form from SafeBoardUtil.getSecMd5, under the same rules as result.
   */
  public static abstract interface KeyChangedListenerWithTwo
    extends NoProGuard
  {
    public abstract void onStateChanged(String result, String resultMd5, int state);
    
    public abstract void onTextChanged(String result, String resultMd5, int length);
  }
  
  private enum Orientation
  {
    Potrait,
    Landscape
  }
  
  private final class KeyRow
    extends LinearLayout
  {
    public KeyRow(Context context)
    {
      super(context);
      setOrientation(LinearLayout.HORIZONTAL);
    }
    
    /**
     * Each cell gets the shared size, and every cell after the first gets a left margin. A row of
     * n keys thus spans n cells and n-1 margins; the outer margins are set on the row itself.
     */
    public final void addKey(View view)
    {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MobileKeyBoard.this.cellWidth, MobileKeyBoard.this.cellHeight);
      if (getChildCount() > 0) {
        layoutParams.leftMargin = MobileKeyBoard.this.margin;
      }
      addView(view, layoutParams);
    }
  }
}
