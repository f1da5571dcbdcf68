/*
 * Defines constant keyboard result codes: cancel is -1, finish is 1.
 */
package com.zentero.qcoinpay.safeboard;

import com.zentero.framework.util.NoProGuard;

public class MobileKeyBoardState
  implements NoProGuard
{
  public static final int CANCEL = -1;
  public static final int FINISH = 1;
}
