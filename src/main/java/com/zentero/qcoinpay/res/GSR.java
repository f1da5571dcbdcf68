package com.zentero.qcoinpay.res;

/**
 * 安全键盘图片在资源包里的 id，字段名为图片名 (不带 .png)；按下时的图片 id 为其加 1
 */
public final class GSR {
    public static int n_key_0_nor = 0x40000060;
    public static int n_key_1_nor = 0x40000062;
    public static int n_key_2_nor = 0x40000064;
    public static int n_key_3_nor = 0x40000066;
    public static int n_key_4_nor = 0x40000068;
    public static int n_key_5_nor = 0x4000006A;
    public static int n_key_6_nor = 0x4000006C;
    public static int n_key_7_nor = 0x4000006E;
    public static int n_key_8_nor = 0x40000070;
    public static int n_key_9_nor = 0x40000072;
    public static int n_key_del_nor = 0x40000074;
    public static int n_key_con_nor = 0x40000076;
    public static int n_key_con_highlight_nor = 0x40000078;
}
