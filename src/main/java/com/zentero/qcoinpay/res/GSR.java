package com.zentero.qcoinpay.res;

/**
 * 安全键盘图片在资源包里的 id，字段名为图片名 (不带 .png)；按下时的图片 id 为其加 1
 */
public final class GSR {
    public static int n_key_0_nor = 0x40000080;
    public static int n_key_1_nor = 0x40000082;
    public static int n_key_2_nor = 0x40000084;
    public static int n_key_3_nor = 0x40000086;
    public static int n_key_4_nor = 0x40000088;
    public static int n_key_5_nor = 0x4000008A;
    public static int n_key_6_nor = 0x4000008C;
    public static int n_key_7_nor = 0x4000008E;
    public static int n_key_8_nor = 0x40000090;
    public static int n_key_9_nor = 0x40000092;
    public static int n_key_del_nor = 0x40000094;
    public static int n_key_con_nor = 0x40000096;
    public static int n_key_con_highlight_nor = 0x40000098;
}
