/*
 * Holds lookup data and no behaviour: int constants whose values are small zero-based positions,
 * from 0 up to 64, and int arrays of large ID numbers that are built when the class initializes.
 * Nothing in the class ties a position constant to a particular array. The caller chooses which
 * array a constant is applied to and reads one ID as array[position]. The only state is the array
 * contents, and no code in this class reads or writes them.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one. Every member is static, so an instance would carry nothing, and the members are
 * reached through the class name.
 */
final public class StyleableIds {
  /**
   * Each INDEX_ field is a compile-time constant, a static final int set from a literal, so javac
   * copies its value into every class that uses it. After changing a value here, recompile those
   * classes, or they keep reading the old position. A value is zero-based: 15 means the sixteenth
   * element of whichever array it is applied to.
   */
  public static final int INDEX_A0 = 15;
  public static final int INDEX_A1 = 9;
  public static final int INDEX_A3 = 6;
  public static final int INDEX_A5 = 7;
  /**
   * The constants ending in 6 do not rise in step with their letter. INDEX_A6 to INDEX_L6 run from
   * 43 to 54, INDEX_M6 jumps to 57, and INDEX_V6 restarts at 0. The lowercase INDEX_a6 to INDEX_z6
   * cover 17 to 42 without a gap. Counting letters to predict a value gives the wrong number, so
   * read each literal.
   */
  public static final int INDEX_A6 = 43;
  public static final int INDEX_B0 = 16;
  public static final int INDEX_B1 = 10;
  public static final int INDEX_B3 = 7;
  public static final int INDEX_B5 = 8;
  public static final int INDEX_B6 = 44;
  public static final int INDEX_C0 = 17;
  public static final int INDEX_C1 = 11;
  public static final int INDEX_C3 = 8;
  public static final int INDEX_C5 = 9;
  public static final int INDEX_C6 = 45;
  public static final int INDEX_D0 = 18;
  public static final int INDEX_D1 = 12;
  public static final int INDEX_D3 = 9;
  public static final int INDEX_D5 = 10;
  public static final int INDEX_D6 = 46;
  public static final int INDEX_E0 = 19;
  public static final int INDEX_E1 = 13;
  /**
   * Equal values are common across these constants: INDEX_E4, INDEX_F2, INDEX_F3, INDEX_H5 and
   * several others all hold 0. Two constants only clash if both are applied to the same array and
   * are expected to pick different entries there.
   */
  public static final int INDEX_E4 = 0;
  public static final int INDEX_E5 = 12;
  public static final int INDEX_E6 = 47;
  /**
   * The constants with a bare letter after INDEX_ form short runs. INDEX_F through INDEX_M hold 1
   * to 8, INDEX_Q through INDEX_Z hold 0 to 9, INDEX_l through INDEX_s hold 0 to 7, and INDEX_v to
   * INDEX_x hold 0 to 2. A name's letter therefore gives no fixed value across runs.
   */
  public static final int INDEX_F = 1;
  public static final int INDEX_F0 = 20;
  public static final int INDEX_F1 = 14;
  public static final int INDEX_F2 = 0;
  public static final int INDEX_F3 = 0;
  public static final int INDEX_F5 = 14;
  public static final int INDEX_F6 = 48;
  public static final int INDEX_G = 2;
  public static final int INDEX_G0 = 21;
  public static final int INDEX_G1 = 15;
  public static final int INDEX_G2 = 1;
  public static final int INDEX_G3 = 1;
  public static final int INDEX_G6 = 49;
  public static final int INDEX_H = 3;
  public static final int INDEX_H0 = 22;
  public static final int INDEX_H1 = 16;
  public static final int INDEX_H3 = 2;
  public static final int INDEX_H5 = 0;
  public static final int INDEX_H6 = 50;
  public static final int INDEX_I = 4;
  public static final int INDEX_I0 = 23;
  public static final int INDEX_I1 = 17;
  public static final int INDEX_I3 = 3;
  public static final int INDEX_I6 = 51;
  public static final int INDEX_J = 5;
  public static final int INDEX_J0 = 24;
  public static final int INDEX_J1 = 18;
  public static final int INDEX_J3 = 4;
  public static final int INDEX_J5 = 0;
  public static final int INDEX_J6 = 52;
  public static final int INDEX_K = 6;
  public static final int INDEX_K0 = 25;
  public static final int INDEX_K1 = 19;
  public static final int INDEX_K3 = 5;
  public static final int INDEX_K4 = 0;
  public static final int INDEX_K5 = 1;
  public static final int INDEX_K6 = 53;
  public static final int INDEX_L = 7;
  public static final int INDEX_L0 = 26;
  public static final int INDEX_L1 = 20;
  public static final int INDEX_L2 = 0;
  public static final int INDEX_L3 = 6;
  public static final int INDEX_L5 = 2;
  public static final int INDEX_L6 = 54;
  public static final int INDEX_M = 8;
  public static final int INDEX_M0 = 27;
  public static final int INDEX_M1 = 21;
  public static final int INDEX_M3 = 10;
  public static final int INDEX_M5 = 3;
  /**
   * Between INDEX_L6 at 54 and this 57, no constant in the class holds 55 or 56. The positions
   * these constants name are therefore not one unbroken run.
   */
  public static final int INDEX_M6 = 57;
  public static final int INDEX_N0 = 28;
  public static final int INDEX_N1 = 22;
  public static final int INDEX_N2 = 0;
  public static final int INDEX_N3 = 11;
  public static final int INDEX_N4 = 0;
  public static final int INDEX_N5 = 4;
  public static final int INDEX_N6 = 58;
  public static final int INDEX_O0 = 29;
  public static final int INDEX_O2 = 1;
  public static final int INDEX_O4 = 1;
  public static final int INDEX_O5 = 5;
  public static final int INDEX_O6 = 59;
  public static final int INDEX_P0 = 30;
  /**
   * The 1-suffix values restart here. INDEX_M1 and INDEX_N1 are 21 and 22, then INDEX_P1 and
   * INDEX_Q1 are 0 and 1. The lowercase runs restart again further on: INDEX_c1 to INDEX_h1 hold 1
   * to 6, and INDEX_t1 to INDEX_z1 hold 2 to 8.
   */
  public static final int INDEX_P1 = 0;
  public static final int INDEX_P2 = 2;
  public static final int INDEX_P3 = 0;
  public static final int INDEX_P4 = 2;
  public static final int INDEX_P5 = 6;
  public static final int INDEX_P6 = 60;
  public static final int INDEX_Q = 0;
  public static final int INDEX_Q0 = 31;
  public static final int INDEX_Q1 = 1;
  public static final int INDEX_Q2 = 3;
  public static final int INDEX_Q3 = 1;
  public static final int INDEX_Q4 = 3;
  public static final int INDEX_Q5 = 7;
  public static final int INDEX_Q6 = 61;
  public static final int INDEX_R = 1;
  public static final int INDEX_R0 = 32;
  public static final int INDEX_R2 = 4;
  public static final int INDEX_R4 = 4;
  public static final int INDEX_R5 = 8;
  public static final int INDEX_R6 = 62;
  public static final int INDEX_S = 2;
  public static final int INDEX_S0 = 33;
  public static final int INDEX_S2 = 5;
  public static final int INDEX_S4 = 5;
  public static final int INDEX_S5 = 9;
  public static final int INDEX_S6 = 63;
  public static final int INDEX_T = 3;
  public static final int INDEX_T0 = 34;
  public static final int INDEX_T2 = 6;
  public static final int INDEX_T3 = 0;
  public static final int INDEX_T4 = 6;
  public static final int INDEX_T5 = 10;
  /**
   * At 64 this is the largest value among the constants. It is only in range for an array of at
   * least 65 entries. Applied to a shorter one, such as the 29-entry ATTRS_a, the read throws
   * ArrayIndexOutOfBoundsException instead of returning a default.
   */
  public static final int INDEX_T6 = 64;
  public static final int INDEX_U = 4;
  public static final int INDEX_U0 = 35;
  public static final int INDEX_U2 = 7;
  public static final int INDEX_U3 = 1;
  public static final int INDEX_U4 = 7;
  public static final int INDEX_U5 = 11;
  public static final int INDEX_V = 5;
  public static final int INDEX_V0 = 36;
  public static final int INDEX_V2 = 8;
  public static final int INDEX_V4 = 8;
  public static final int INDEX_V5 = 12;
  public static final int INDEX_V6 = 0;
  public static final int INDEX_W = 6;
  public static final int INDEX_W0 = 37;
  public static final int INDEX_W2 = 9;
  public static final int INDEX_W3 = 0;
  public static final int INDEX_W4 = 9;
  public static final int INDEX_W5 = 13;
  public static final int INDEX_W6 = 1;
  public static final int INDEX_X = 7;
  /**
   * The 0-suffix run has a gap here. INDEX_W0 is 37 and INDEX_X0 is 39, and no 0-suffix constant
   * holds 38. So INDEX_X0 to INDEX_Z0 sit one higher than counting letters from INDEX_A0 at 15
   * would give.
   */
  public static final int INDEX_X0 = 39;
  public static final int INDEX_X2 = 10;
  public static final int INDEX_X3 = 1;
  public static final int INDEX_X5 = 14;
  public static final int INDEX_X6 = 2;
  public static final int INDEX_Y = 8;
  public static final int INDEX_Y0 = 40;
  public static final int INDEX_Y2 = 11;
  public static final int INDEX_Y5 = 15;
  public static final int INDEX_Z = 9;
  public static final int INDEX_Z0 = 41;
  public static final int INDEX_Z2 = 12;
  public static final int INDEX_Z3 = 0;
  public static final int INDEX_Z5 = 16;
  public static final int INDEX_a0 = 10;
  public static final int INDEX_a3 = 13;
  public static final int INDEX_a4 = 1;
  public static final int INDEX_a6 = 17;
  public static final int INDEX_b0 = 11;
  public static final int INDEX_b1 = 0;
  public static final int INDEX_b3 = 14;
  public static final int INDEX_b4 = 2;
  public static final int INDEX_b5 = 0;
  public static final int INDEX_b6 = 18;
  public static final int INDEX_c0 = 12;
  public static final int INDEX_c1 = 1;
  public static final int INDEX_c3 = 15;
  public static final int INDEX_c5 = 1;
  public static final int INDEX_c6 = 19;
  public static final int INDEX_d0 = 13;
  public static final int INDEX_d1 = 2;
  public static final int INDEX_d3 = 16;
  public static final int INDEX_d4 = 0;
  public static final int INDEX_d5 = 2;
  public static final int INDEX_d6 = 20;
  public static final int INDEX_e0 = 14;
  public static final int INDEX_e1 = 3;
  public static final int INDEX_e2 = 0;
  public static final int INDEX_e3 = 19;
  public static final int INDEX_e4 = 1;
  public static final int INDEX_e5 = 3;
  public static final int INDEX_e6 = 21;
  public static final int INDEX_f0 = 15;
  public static final int INDEX_f1 = 4;
  public static final int INDEX_f2 = 1;
  public static final int INDEX_f3 = 20;
  public static final int INDEX_f4 = 2;
  public static final int INDEX_f5 = 4;
  public static final int INDEX_f6 = 22;
  public static final int INDEX_g0 = 16;
  public static final int INDEX_g1 = 5;
  public static final int INDEX_g5 = 5;
  public static final int INDEX_g6 = 23;
  public static final int INDEX_h0 = 17;
  public static final int INDEX_h1 = 6;
  public static final int INDEX_h3 = 0;
  public static final int INDEX_h5 = 6;
  public static final int INDEX_h6 = 24;
  public static final int INDEX_i2 = 0;
  public static final int INDEX_i3 = 1;
  public static final int INDEX_i4 = 0;
  public static final int INDEX_i5 = 7;
  public static final int INDEX_i6 = 25;
  public static final int INDEX_j3 = 2;
  public static final int INDEX_j4 = 1;
  public static final int INDEX_j6 = 26;
  /**
   * Among the lowercase 0-suffix names, INDEX_k0 and INDEX_o0 both hold 3, INDEX_m0 and INDEX_n0
   * hold 0 and 1, and INDEX_a0 to INDEX_h0 run from 10 to 17. Alphabetical neighbours can repeat a
   * value or jump.
   */
  public static final int INDEX_k0 = 3;
  public static final int INDEX_k1 = 0;
  public static final int INDEX_k2 = 0;
  public static final int INDEX_k4 = 2;
  public static final int INDEX_k6 = 27;
  public static final int INDEX_l = 0;
  public static final int INDEX_l1 = 1;
  public static final int INDEX_l2 = 1;
  public static final int INDEX_l3 = 1;
  public static final int INDEX_l6 = 28;
  public static final int INDEX_m = 1;
  public static final int INDEX_m0 = 0;
  public static final int INDEX_m3 = 2;
  public static final int INDEX_m6 = 29;
  public static final int INDEX_n = 2;
  public static final int INDEX_n0 = 1;
  public static final int INDEX_n1 = 0;
  public static final int INDEX_n3 = 3;
  public static final int INDEX_n6 = 30;
  public static final int INDEX_o = 3;
  public static final int INDEX_o0 = 3;
  public static final int INDEX_o1 = 1;
  public static final int INDEX_o3 = 4;
  public static final int INDEX_o6 = 31;
  public static final int INDEX_p = 4;
  public static final int INDEX_p0 = 4;
  public static final int INDEX_p1 = 2;
  public static final int INDEX_p2 = 0;
  public static final int INDEX_p3 = 6;
  public static final int INDEX_p6 = 32;
  public static final int INDEX_q = 5;
  public static final int INDEX_q0 = 5;
  public static final int INDEX_q2 = 1;
  public static final int INDEX_q3 = 7;
  public static final int INDEX_q6 = 33;
  public static final int INDEX_r = 6;
  public static final int INDEX_r0 = 6;
  public static final int INDEX_r1 = 0;
  public static final int INDEX_r2 = 2;
  public static final int INDEX_r3 = 8;
  public static final int INDEX_r6 = 34;
  public static final int INDEX_s = 7;
  public static final int INDEX_s0 = 7;
  public static final int INDEX_s1 = 1;
  public static final int INDEX_s3 = 9;
  public static final int INDEX_s6 = 35;
  public static final int INDEX_t0 = 8;
  public static final int INDEX_t1 = 2;
  /**
   * The 5-suffix names restart several times. INDEX_H5 and INDEX_J5 are both 0, INDEX_b5 is 0
   * again, and INDEX_t5 starts another run at 0 that ends with INDEX_z5 at 6.
   */
  public static final int INDEX_t5 = 0;
  public static final int INDEX_t6 = 36;
  public static final int INDEX_u0 = 9;
  public static final int INDEX_u1 = 3;
  public static final int INDEX_u3 = 0;
  public static final int INDEX_u5 = 1;
  public static final int INDEX_u6 = 37;
  public static final int INDEX_v = 0;
  public static final int INDEX_v0 = 10;
  public static final int INDEX_v1 = 4;
  public static final int INDEX_v3 = 1;
  public static final int INDEX_v5 = 2;
  public static final int INDEX_v6 = 38;
  public static final int INDEX_w = 1;
  public static final int INDEX_w0 = 11;
  public static final int INDEX_w1 = 5;
  public static final int INDEX_w3 = 2;
  public static final int INDEX_w5 = 3;
  public static final int INDEX_w6 = 39;
  public static final int INDEX_x = 2;
  public static final int INDEX_x0 = 12;
  public static final int INDEX_x1 = 6;
  public static final int INDEX_x3 = 3;
  public static final int INDEX_x5 = 4;
  public static final int INDEX_x6 = 40;
  public static final int INDEX_y0 = 13;
  public static final int INDEX_y1 = 7;
  public static final int INDEX_y3 = 4;
  public static final int INDEX_y5 = 5;
  public static final int INDEX_y6 = 41;
  public static final int INDEX_z0 = 14;
  public static final int INDEX_z1 = 8;
  public static final int INDEX_z3 = 5;
  public static final int INDEX_z5 = 6;
  public static final int INDEX_z6 = 42;
  /**
   * Each array field is built once, during class initialization, and final fixes only the
   * reference. Any code that reaches the field can still assign its elements, and every reader
   * would then see the change, so treat the contents as read-only. This array's 29 entries climb
   * in ascending order, so its valid positions are 0 to 28.
   */
  public static final int[] ATTRS_a = {
    2130968653,
    2130968660,
    2130968661,
    2130968875,
    2130968876,
    2130968877,
    2130968878,
    2130968879,
    2130968880,
    2130968918,
    2130968948,
    2130968949,
    2130968982,
    2130969100,
    2130969107,
    2130969113,
    2130969114,
    2130969118,
    2130969138,
    2130969161,
    2130969296,
    2130969420,
    2130969480,
    2130969499,
    2130969500,
    2130969620,
    2130969624,
    2130969759,
    2130969772
  };
  /**
   * One entry, so only position 0 is valid, and a constant holding 1 or more throws when applied
   * here. ATTRS_D2, ATTRS_Y1 and ATTRS_x4 also start with this same value, so one ID can sit in
   * several arrays at once.
   */
  public static final int[] ATTRS_b = {
    16842931
  };
  public static final int[] ATTRS_c = {
    16843071
  };
  /**
   * Empty array with a length of 0. A for-each over it does nothing, and reading any position, 0
   * included, throws ArrayIndexOutOfBoundsException. Code that sizes something from its length
   * gets zero, not null.
   */
  public static final int[] ATTRS_d = {};
  /**
   * Five of these six values also appear in ATTRS_a, but at other positions. For example,
   * 2130969100 is position 3 here and position 13 in ATTRS_a. A position is only meaningful for
   * the array it was chosen for.
   */
  public static final int[] ATTRS_e = {
    2130968653,
    2130968660,
    2130968809,
    2130969100,
    2130969624,
    2130969772
  };
  public static final int[] ATTRS_f = {
    2130969011,
    2130969144
  };
  public static final int[] ATTRS_g = {
    16842994,
    2130968714,
    2130968715,
    2130969284,
    2130969285,
    2130969415,
    2130969565,
    2130969567
  };
  /**
   * Holds the same six values in the same order as ATTRS_l5, yet the two fields are distinct array
   * objects. Comparing them with == gives false, java.util.Arrays.equals gives true, and writing
   * into one leaves the other unchanged.
   */
  public static final int[] ATTRS_h = {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };
  public static final int[] ATTRS_i = {
    16842960,
    16843161
  };
  /**
   * The value 16843161 is position 0 here, position 1 in ATTRS_i, and the only entry of ATTRS_m5.
   * A position that finds it in one of these arrays finds a different value, or nothing at all, in
   * another.
   */
  public static final int[] ATTRS_j = {
    16843161,
    16843849,
    16843850,
    16843851
  };
  public static final int[] ATTRS_k = {
    16842964,
    16843919,
    16844096,
    2130968982,
    2130969012,
    2130969274,
    2130969275,
    2130969609
  };
  public static final int[] ATTRS_t = {
    2130969603,
    2130969604,
    2130969606,
    2130969607
  };
  public static final int[] ATTRS_u = {
    2130969270,
    2130969271,
    2130969272
  };
  public static final int[] ATTRS_y = {
    16843033,
    2130969593,
    2130969757,
    2130969758
  };
  public static final int[] ATTRS_z = {
    16843074,
    2130969753,
    2130969754,
    2130969755
  };
  public static final int[] ATTRS_A = {
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };
  /**
   * Ascending order: the single 8-digit value comes first, followed by 21 10-digit ones. Inserting
   * a value in the middle moves each later entry up one position. An existing position constant
   * that pointed past the insertion point would then read the neighbouring ID.
   */
  public static final int[] ATTRS_B = {
    16842804,
    2130968647,
    2130968648,
    2130968649,
    2130968650,
    2130968651,
    2130968961,
    2130968962,
    2130968963,
    2130968964,
    2130968966,
    2130968967,
    2130968968,
    2130968969,
    2130968986,
    2130969044,
    2130969075,
    2130969084,
    2130969188,
    2130969277,
    2130969674,
    2130969729
  };
  /**
   * 127 entries, so the valid positions are 0 to 126, and any index constant in the class, the
   * largest being 64, stays in range here. The first two entries are 8-digit values and the other
   * 125 are 10-digit, still ascending.
   */
  public static final int[] ATTRS_C = {
    16842839,
    16842926,
    2130968579,
    2130968580,
    2130968581,
    2130968582,
    2130968583,
    2130968584,
    2130968585,
    2130968586,
    2130968587,
    2130968588,
    2130968589,
    2130968590,
    2130968591,
    2130968593,
    2130968594,
    2130968595,
    2130968596,
    2130968597,
    2130968598,
    2130968599,
    2130968600,
    2130968601,
    2130968602,
    2130968603,
    2130968604,
    2130968605,
    2130968606,
    2130968607,
    2130968608,
    2130968609,
    2130968610,
    2130968611,
    2130968616,
    2130968619,
    2130968620,
    2130968621,
    2130968622,
    2130968646,
    2130968689,
    2130968707,
    2130968708,
    2130968709,
    2130968710,
    2130968711,
    2130968717,
    2130968718,
    2130968757,
    2130968766,
    2130968823,
    2130968824,
    2130968825,
    2130968827,
    2130968828,
    2130968829,
    2130968830,
    2130968847,
    2130968849,
    2130968860,
    2130968890,
    2130968939,
    2130968944,
    2130968945,
    2130968951,
    2130968956,
    2130968973,
    2130968974,
    2130968978,
    2130968979,
    2130968981,
    2130969113,
    2130969132,
    2130969280,
    2130969281,
    2130969282,
    2130969283,
    2130969286,
    2130969287,
    2130969288,
    2130969289,
    2130969290,
    2130969291,
    2130969292,
    2130969293,
    2130969294,
    2130969450,
    2130969451,
    2130969452,
    2130969479,
    2130969481,
    2130969507,
    2130969509,
    2130969510,
    2130969511,
    2130969538,
    2130969543,
    2130969545,
    2130969546,
    2130969578,
    2130969579,
    2130969636,
    2130969697,
    2130969699,
    2130969700,
    2130969701,
    2130969703,
    2130969704,
    2130969705,
    2130969706,
    2130969717,
    2130969718,
    2130969774,
    2130969775,
    2130969778,
    2130969779,
    2130969840,
    2130969855,
    2130969856,
    2130969857,
    2130969858,
    2130969859,
    2130969860,
    2130969861,
    2130969862,
    2130969863,
    2130969864
  };
  public static final int[] ATTRS_D = {
    2130968654,
    2130968664,
    2130968665,
    2130968667,
    2130968668,
    2130968669,
    2130969115,
    2130969116,
    2130969363,
    2130969428,
    2130969838,
    2130969839
  };
  public static final int[] ATTRS_E = {
    16843065,
    2130969105,
    2130969139,
    2130969376,
    2130969557,
    2130969559,
    2130969787,
    2130969790,
    2130969792
  };
  /**
   * ATTRS_N, ATTRS_P and ATTRS_v2 all contain 2130969443, 2130969445 and 2130969446 in that order.
   * They sit at positions 9 to 11 here, 13 to 15 in ATTRS_P, and 0 to 2 in ATTRS_v2, so each
   * array's positions are its own.
   */
  public static final int[] ATTRS_N = {
    2130968662,
    2130968982,
    2130969029,
    2130969030,
    2130969031,
    2130969032,
    2130969033,
    2130969108,
    2130969419,
    2130969443,
    2130969445,
    2130969446
  };
  public static final int[] ATTRS_O = {
    16843072,
    2130969155
  };
  public static final int[] ATTRS_P = {
    16843039,
    16843040,
    16843840,
    2130968662,
    2130968676,
    2130968677,
    2130968678,
    2130968679,
    2130968680,
    2130968682,
    2130968683,
    2130968684,
    2130969093,
    2130969443,
    2130969445,
    2130969446,
    2130969449,
    2130969550,
    2130969553
  };
  public static final int[] ATTRS_i0 = {
    2130968627
  };
  /**
   * Shares five IDs with ATTRS_X4 but lacks 2130968883 and 2130968886, which ATTRS_X4 has. As a
   * result, 2130968884 is position 10 here and position 3 there.
   */
  public static final int[] ATTRS_j0 = {
    16843071,
    16843072,
    2130968732,
    2130968733,
    2130968734,
    2130968736,
    2130968737,
    2130968738,
    2130968881,
    2130968882,
    2130968884,
    2130968885,
    2130968887
  };
  /**
   * 42 entries, so the valid positions are 0 to 41. Seven 8-digit values come first, then 35
   * 10-digit ones, in ascending order.
   */
  public static final int[] ATTRS_l0 = {
    16842804,
    16842901,
    16842904,
    16842923,
    16843039,
    16843087,
    16843237,
    2130968760,
    2130968761,
    2130968764,
    2130968765,
    2130968767,
    2130968768,
    2130968769,
    2130968771,
    2130968772,
    2130968773,
    2130968774,
    2130968775,
    2130968776,
    2130968777,
    2130968782,
    2130968783,
    2130968784,
    2130968786,
    2130968802,
    2130968803,
    2130968804,
    2130968805,
    2130968806,
    2130968807,
    2130968808,
    2130968998,
    2130969106,
    2130969119,
    2130969124,
    2130969523,
    2130969550,
    2130969553,
    2130969561,
    2130969719,
    2130969734
  };
  public static final int[] ATTRS_a1 = {
    2130968759,
    2130968778,
    2130968779,
    2130968780,
    2130969547,
    2130969568,
    2130969570
  };
  public static final int[] ATTRS_i1 = {
    2130969140,
    2130969142,
    2130969143
  };
  public static final int[] ATTRS_j1 = {
    2130968798,
    2130968801
  };
  public static final int[] ATTRS_m1 = {
    2130968799,
    2130969351,
    2130969548
  };
  public static final int[] ATTRS_q1 = {
    2130968814,
    2130968815,
    2130968816,
    2130968888,
    2130969014,
    2130969015,
    2130969016,
    2130969017,
    2130969018,
    2130969019,
    2130969020,
    2130969021,
    2130969028,
    2130969086,
    2130969366,
    2130969533,
    2130969535,
    2130969610,
    2130969759,
    2130969761,
    2130969762,
    2130969769,
    2130969773
  };
  public static final int[] ATTRS_O1 = {
    2130969201,
    2130969202
  };
  public static final int[] ATTRS_R1 = {
    16843173,
    16843551,
    16844359,
    2130968628,
    2130969184
  };
  public static final int[] ATTRS_S1 = {
    16843015,
    2130968712,
    2130968719,
    2130968720
  };
  /**
   * ATTRS_T1 and ATTRS_W1 agree on positions 0 to 12. ATTRS_W1 then inserts 16843189 and 16843190,
   * so 16843551 is position 13 here but 15 there. The two also differ further on and end with 124
   * and 122 entries, so a position chosen for one does not carry over to the other.
   */
  public static final int[] ATTRS_T1 = {
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968633,
    2130968634,
    2130968671,
    2130968672,
    2130968673,
    2130968752,
    2130968870,
    2130968871,
    2130968960,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969060,
    2130969061,
    2130969062,
    2130969063,
    2130969064,
    2130969065,
    2130969066,
    2130969067,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969096,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969265,
    2130969273,
    2130969409,
    2130969410,
    2130969458,
    2130969466,
    2130969472,
    2130969501,
    2130969502,
    2130969503,
    2130969795,
    2130969797,
    2130969799,
    2130969845
  };
  /**
   * 115 entries. Extra values near the start, 16842965 to 16842969, push shared IDs to higher
   * positions than in ATTRS_T1. For example, 16842972 is position 6 here but position 2 in
   * ATTRS_T1.
   */
  public static final int[] ATTRS_U1 = {
    16842948,
    16842965,
    16842966,
    16842967,
    16842968,
    16842969,
    16842972,
    16842996,
    16842997,
    16842998,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843699,
    16843700,
    16843701,
    16843702,
    16843840,
    16844091,
    16844092,
    2130968671,
    2130968672,
    2130968673,
    2130968752,
    2130968790,
    2130968791,
    2130968792,
    2130968793,
    2130968794,
    2130968867,
    2130968870,
    2130968871,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969060,
    2130969061,
    2130969062,
    2130969063,
    2130969064,
    2130969065,
    2130969066,
    2130969067,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969096,
    2130969195,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969265,
    2130969266,
    2130969273
  };
  public static final int[] ATTRS_V1 = {
    2130968873,
    2130969471
  };
  public static final int[] ATTRS_W1 = {
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843189,
    16843190,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968633,
    2130968634,
    2130968671,
    2130968672,
    2130968673,
    2130968752,
    2130968866,
    2130968870,
    2130968871,
    2130968937,
    2130968960,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969060,
    2130969061,
    2130969062,
    2130969063,
    2130969064,
    2130969065,
    2130969066,
    2130969067,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969096,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969265,
    2130969273,
    2130969409,
    2130969410,
    2130969458,
    2130969466,
    2130969472,
    2130969503,
    2130969797,
    2130969799
  };
  public static final int[] ATTRS_X1 = {
    2130969183,
    2130969608
  };
  public static final int[] ATTRS_Y1 = {
    16842931,
    2130969198,
    2130969199,
    2130969200,
    2130969252,
    2130969263,
    2130969264
  };
  public static final int[] ATTRS_Z1 = {
    2130968644,
    2130968912,
    2130968913,
    2130968914,
    2130968915,
    2130968916,
    2130968917,
    2130968919,
    2130968920,
    2130968921,
    2130969372
  };
  public static final int[] ATTRS_a2 = {
    2130968642,
    2130968643,
    2130968670,
    2130968822,
    2130968965,
    2130969092,
    2130969577,
    2130969741
  };
  /**
   * Its only entry, 2130968982, also appears in ATTRS_a, ATTRS_k, ATTRS_N, ATTRS_c2, ATTRS_g2,
   * ATTRS_M2, ATTRS_v4, ATTRS_x4 and ATTRS_a5. Its position varies between those arrays: it is 0
   * here, 12 in ATTRS_a and 1 in ATTRS_N.
   */
  public static final int[] ATTRS_b2 = {
    2130968982
  };
  public static final int[] ATTRS_c2 = {
    2130968812,
    2130968982,
    2130969022,
    2130969106,
    2130969561,
    2130969566
  };
  public static final int[] ATTRS_d2 = {
    2130968674,
    2130968675
  };
  public static final int[] ATTRS_g2 = {
    16842766,
    2130968662,
    2130968663,
    2130968688,
    2130968982,
    2130968998,
    2130969034,
    2130969035,
    2130969106,
    2130969117,
    2130969365,
    2130969497,
    2130969523,
    2130969550,
    2130969553,
    2130969561,
    2130969832
  };
  /**
   * Its single value equals position 0 of ATTRS_d2, which has one more ID after it. Position 1 is
   * valid there but throws here.
   */
  public static final int[] ATTRS_h2 = {
    2130968674
  };
  public static final int[] ATTRS_j2 = {
    2130969172,
    2130969278
  };
  public static final int[] ATTRS_m2 = {
    2130969076,
    2130969077,
    2130969078,
    2130969079,
    2130969080,
    2130969081,
    2130969082
  };
  public static final int[] ATTRS_n2 = {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969074,
    2130969083,
    2130969084,
    2130969085,
    2130969804
  };
  public static final int[] ATTRS_o2 = {
    16843017,
    16843264,
    2130969087
  };
  public static final int[] ATTRS_s2 = {
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };
  public static final int[] ATTRS_t2 = {
    16843173,
    16844052
  };
  public static final int[] ATTRS_u2 = {
    2130968630,
    2130968685,
    2130968706,
    2130968889,
    2130968909,
    2130969133,
    2130969134,
    2130969135,
    2130969136,
    2130969441,
    2130969525,
    2130969526,
    2130969530,
    2130969847
  };
  public static final int[] ATTRS_v2 = {
    2130969443,
    2130969445,
    2130969446,
    2130969449
  };
  public static final int[] ATTRS_w2 = {
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968911,
    2130969091,
    2130969409,
    2130969411,
    2130969795,
    2130969797,
    2130969799
  };
  /**
   * Same 21-entry length as ATTRS_z2 and identical through position 15, but from position 16 on
   * the two are offset by one. Position 16 holds 2130969849 here and 2130969848 in ATTRS_z2, and
   * position 20 holds 2130969853 here and 2130969852 there.
   */
  public static final int[] ATTRS_x2 = {
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968911,
    2130969091,
    2130969409,
    2130969411,
    2130969797,
    2130969799,
    2130969849,
    2130969850,
    2130969851,
    2130969852,
    2130969853
  };
  public static final int[] ATTRS_y2 = {
    2130968911,
    2130968960,
    2130969091,
    2130969181,
    2130969411,
    2130969458,
    2130969460,
    2130969461,
    2130969462,
    2130969463,
    2130969571,
    2130969797
  };
  public static final int[] ATTRS_z2 = {
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968911,
    2130969091,
    2130969409,
    2130969411,
    2130969797,
    2130969799,
    2130969848,
    2130969849,
    2130969850,
    2130969851,
    2130969852
  };
  public static final int[] ATTRS_A2 = {
    2130969091,
    2130969411,
    2130969412,
    2130969413,
    2130969430,
    2130969432,
    2130969433,
    2130969801,
    2130969802,
    2130969803,
    2130969842,
    2130969843,
    2130969844
  };
  /**
   * 76 entries, so the valid positions are 0 to 75. Nine 8-digit values lead, followed by 67
   * 10-digit ones.
   */
  public static final int[] ATTRS_B2 = {
    16842948,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843701,
    16843702,
    2130968671,
    2130968672,
    2130968673,
    2130968752,
    2130968870,
    2130968871,
    2130969096,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969265,
    2130969273,
    2130969364,
    2130969368,
    2130969375,
    2130969379
  };
  public static final int[] ATTRS_C2 = {
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130968949,
    2130968954,
    2130969369,
    2130969560
  };
  public static final int[] ATTRS_D2 = {
    16842931,
    16842996,
    16842997,
    16843137
  };
  public static final int[] ATTRS_E2 = {
    2130969137,
    2130969141
  };
  public static final int[] ATTRS_H2 = {
    16843436,
    16843437
  };
  public static final int[] ATTRS_I2 = {
    2130968655,
    2130968656,
    2130968657,
    2130968658
  };
  public static final int[] ATTRS_J2 = {
    2130969323,
    2130969324,
    2130969325,
    2130969326,
    2130969327,
    2130969328
  };
  /**
   * Its single value, 16843296, is position 2 in ATTRS_L4, so the same ID needs a different
   * position in each array.
   */
  public static final int[] ATTRS_K2 = {
    16843296
  };
  public static final int[] ATTRS_M2 = {
    16842964,
    16843191,
    16843192,
    16843193,
    16843194,
    16843237,
    2130968662,
    2130968663,
    2130968897,
    2130968982,
    2130969118,
    2130969120,
    2130969121,
    2130969122,
    2130969125,
    2130969126,
    2130969523,
    2130969550,
    2130969553,
    2130969612,
    2130969613
  };
  public static final int[] ATTRS_g3 = {
    2130968758,
    2130969547,
    2130969570
  };
  public static final int[] ATTRS_k3 = {
    16843277,
    2130968925,
    2130968926,
    2130968927,
    2130968928,
    2130969426,
    2130969508,
    2130969866,
    2130969867,
    2130969868
  };
  /**
   * Opens with the four values 16843191 to 16843194, which ATTRS_M2 also holds, but one place
   * later there. For example, 16843191 is position 0 here and position 1 in ATTRS_M2.
   */
  public static final int[] ATTRS_t3 = {
    16843191,
    16843192,
    16843193,
    16843194,
    2130969153,
    2130969165,
    2130969166,
    2130969173,
    2130969174,
    2130969178
  };
  public static final int[] ATTRS_E3 = {
    16843237,
    2130968735,
    2130968760,
    2130968762,
    2130968763,
    2130968764,
    2130969523,
    2130969550,
    2130969553,
    2130969605,
    2130969612,
    2130969613
  };
  /**
   * Same two values in the same order as ATTRS_S3, as separate objects. The second value,
   * 2130969834, is also the only entry of ATTRS_p5, where it is position 0, not 1.
   */
  public static final int[] ATTRS_O3 = {
    2130968719,
    2130969834
  };
  public static final int[] ATTRS_R3 = {
    2130968950,
    2130968952,
    2130968953,
    2130968955
  };
  public static final int[] ATTRS_S3 = {
    2130968719,
    2130969834
  };
  public static final int[] ATTRS_V3 = {
    2130969550,
    2130969553
  };
  /**
   * ATTRS_Y3 and ATTRS_c4 match at positions 1 and 2 and differ only at position 0. A constant of
   * 0 reads different IDs from them, while 1 or 2 read the same ones.
   */
  public static final int[] ATTRS_Y3 = {
    16843958,
    16844159,
    2130969277
  };
  public static final int[] ATTRS_c4 = {
    16842804,
    16844159,
    2130969277
  };
  public static final int[] ATTRS_g4 = {
    2130968800,
    2130969182
  };
  public static final int[] ATTRS_h4 = {
    2130969419,
    2130969621,
    2130969760
  };
  /**
   * Its first five values all appear in ATTRS_m4, but at positions 1, 2, 4, 5 and 6 rather than 0
   * to 4. Its last value, 16843232, does not appear in ATTRS_m4, which has 16843233 near there
   * instead. For example, 16843156 is position 2 here and 4 in ATTRS_m4.
   */
  public static final int[] ATTRS_l4 = {
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };
  public static final int[] ATTRS_m4 = {
    16842754,
    16842766,
    16842960,
    16843014,
    16843156,
    16843230,
    16843231,
    16843233,
    16843234,
    16843235,
    16843236,
    16843237,
    16843375,
    2130968592,
    2130968612,
    2130968614,
    2130968629,
    2130968874,
    2130969125,
    2130969126,
    2130969429,
    2130969558,
    2130969781
  };
  public static final int[] ATTRS_n4 = {
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130969496,
    2130969614
  };
  public static final int[] ATTRS_o4 = {
    2130969380,
    2130969381,
    2130969382,
    2130969383,
    2130969384,
    2130969385
  };
  public static final int[] ATTRS_p4 = {
    2130968633,
    2130968634,
    2130968960,
    2130969408,
    2130969410,
    2130969458,
    2130969501,
    2130969502,
    2130969503,
    2130969797
  };
  public static final int[] ATTRS_q4 = {
    2130969431,
    2130969434
  };
  public static final int[] ATTRS_r4 = {
    2130968639,
    2130968910,
    2130969195,
    2130969386,
    2130969409,
    2130969562
  };
  public static final int[] ATTRS_s4 = {
    2130968929,
    2130969196
  };
  public static final int[] ATTRS_t4 = {
    2130969671,
    2130969672,
    2130969673
  };
  public static final int[] ATTRS_u4 = {
    16843093,
    16843097,
    16843173,
    2130969315,
    2130969550
  };
  public static final int[] ATTRS_v4 = {
    2130968662,
    2130968982,
    2130969151,
    2130969152,
    2130969157,
    2130969158,
    2130969162,
    2130969163,
    2130969164,
    2130969176,
    2130969177,
    2130969178,
    2130969187,
    2130969370
  };
  public static final int[] ATTRS_w4 = {
    2130969099,
    2130969160,
    2130969371
  };
  public static final int[] ATTRS_x4 = {
    16842931,
    16842964,
    16842973,
    16843039,
    2130968691,
    2130968952,
    2130968953,
    2130968971,
    2130968982,
    2130969099,
    2130969152,
    2130969154,
    2130969156,
    2130969157,
    2130969158,
    2130969159,
    2130969165,
    2130969166,
    2130969167,
    2130969168,
    2130969169,
    2130969170,
    2130969171,
    2130969175,
    2130969178,
    2130969179,
    2130969370,
    2130969550,
    2130969553,
    2130969615,
    2130969616,
    2130969617,
    2130969618,
    2130969782
  };
  public static final int[] ATTRS_y4 = {
    2130968797,
    2130969669
  };
  public static final int[] ATTRS_z4 = {
    2130968645,
    2130968957,
    2130968958,
    2130968959,
    2130969276,
    2130969360,
    2130969367,
    2130969414,
    2130969424,
    2130969436,
    2130969524,
    2130969588,
    2130969589,
    2130969590,
    2130969591,
    2130969592,
    2130969783,
    2130969784,
    2130969785
  };
  public static final int[] ATTRS_A4 = {
    16843126,
    16843465,
    2130969440
  };
  public static final int[] ATTRS_B4 = {
    2130969602
  };
  public static final int[] ATTRS_C4 = {
    16842972,
    16843551,
    2130969240,
    2130969409,
    2130969845
  };
  public static final int[] ATTRS_D4 = {
    2130969351
  };
  public static final int[] ATTRS_F4 = {
    2130969377,
    2130969837
  };
  public static final int[] ATTRS_G4 = {
    2130969442,
    2130969448
  };
  public static final int[] ATTRS_H4 = {
    16842948,
    16842987,
    16842993,
    2130969036,
    2130969037,
    2130969038,
    2130969039,
    2130969040,
    2130969197,
    2130969522,
    2130969576,
    2130969594
  };
  public static final int[] ATTRS_I4 = {
    2130969146
  };
  public static final int[] ATTRS_J4 = {
    2130968681
  };
  public static final int[] ATTRS_L4 = {
    16842970,
    16843039,
    16843296,
    16843364,
    2130968802,
    2130968865,
    2130968931,
    2130969094,
    2130969127,
    2130969194,
    2130969504,
    2130969505,
    2130969536,
    2130969537,
    2130969619,
    2130969628,
    2130969846
  };
  /**
   * The ten values climb from 2130968892 to 2130968902 but skip 2130968897, which appears at
   * position 8 of ATTRS_M2. A value one past another is not always next in the same array.
   */
  public static final int[] ATTRS_M4 = {
    2130968892,
    2130968893,
    2130968894,
    2130968895,
    2130968896,
    2130968898,
    2130968899,
    2130968900,
    2130968901,
    2130968902
  };
  public static final int[] ATTRS_X4 = {
    2130968881,
    2130968882,
    2130968883,
    2130968884,
    2130968885,
    2130968886,
    2130968887,
    2130969550,
    2130969553,
    2130969612,
    2130969613
  };
  public static final int[] ATTRS_Y4 = {
    16842766,
    16842788,
    16843078,
    16843486,
    16843487,
    2130969097,
    2130969098,
    2130969185,
    2130969186,
    2130969742,
    2130969743,
    2130969744,
    2130969745,
    2130969746,
    2130969750,
    2130969751,
    2130969752,
    2130969756,
    2130969787,
    2130969788,
    2130969789,
    2130969791
  };
  public static final int[] ATTRS_Z4 = {
    2130969573,
    2130969574,
    2130969575
  };
  public static final int[] ATTRS_a5 = {
    16843039,
    2130968613,
    2130968636,
    2130968659,
    2130968662,
    2130968663,
    2130968982,
    2130969361
  };
  public static final int[] ATTRS_j5 = {
    16842930,
    16843126,
    16843131,
    16843362,
    2130969480
  };
  public static final int[] ATTRS_k5 = {
    16842960,
    2130968872
  };
  public static final int[] ATTRS_l5 = {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };
  public static final int[] ATTRS_m5 = {
    16843161
  };
  public static final int[] ATTRS_n5 = {
    2130968932
  };
  public static final int[] ATTRS_o5 = {
    16843044,
    16843045,
    16843074,
    2130969564,
    2130969587,
    2130969632,
    2130969633,
    2130969637,
    2130969747,
    2130969748,
    2130969749,
    2130969786,
    2130969793,
    2130969794
  };
  public static final int[] ATTRS_p5 = {
    2130969834
  };
  public static final int[] ATTRS_q5 = {
    16842754,
    16842994,
    16843087
  };
  /**
   * 26 ascending entries. They run without a break from 2130969640 to 2130969661, then skip
   * 2130969662 and 2130969664, so position 22 holds 2130969663 and position 25 holds 2130969667.
   */
  public static final int[] ATTRS_r5 = {
    2130969640,
    2130969641,
    2130969642,
    2130969643,
    2130969644,
    2130969645,
    2130969646,
    2130969647,
    2130969648,
    2130969649,
    2130969650,
    2130969651,
    2130969652,
    2130969653,
    2130969654,
    2130969655,
    2130969656,
    2130969657,
    2130969658,
    2130969659,
    2130969660,
    2130969661,
    2130969663,
    2130969665,
    2130969666,
    2130969667
  };
  public static final int[] ATTRS_s5 = {
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130969075,
    2130969084,
    2130969674,
    2130969729
  };
  public static final int[] ATTRS_G5 = {
    2130969724
  };
  /**
   * Exactly 65 entries, so the highest valid position is 64, the same number as the largest index
   * constant in the class. Five 8-digit values come first, then 60 10-digit ones.
   */
  public static final int[] ATTRS_I5 = {
    16842766,
    16842906,
    16843039,
    16843071,
    16843088,
    2130968695,
    2130968696,
    2130968697,
    2130968698,
    2130968699,
    2130968700,
    2130968701,
    2130968702,
    2130968703,
    2130968704,
    2130968705,
    2130968903,
    2130968904,
    2130968905,
    2130968906,
    2130968907,
    2130968908,
    2130968990,
    2130968991,
    2130968992,
    2130968993,
    2130968994,
    2130968995,
    2130969003,
    2130969004,
    2130969005,
    2130969006,
    2130969007,
    2130969008,
    2130969009,
    2130969013,
    2130969101,
    2130969102,
    2130969103,
    2130969104,
    2130969109,
    2130969110,
    2130969111,
    2130969112,
    2130969453,
    2130969454,
    2130969455,
    2130969456,
    2130969457,
    2130969468,
    2130969469,
    2130969470,
    2130969493,
    2130969494,
    2130969495,
    2130969550,
    2130969553,
    2130969597,
    2130969598,
    2130969599,
    2130969600,
    2130969601,
    2130969625,
    2130969626,
    2130969627
  };
  public static final int[] ATTRS_U6 = {
    16842804,
    2130968996,
    2130968997
  };
  public static final int[] ATTRS_Y6 = {
    16842927,
    16843072,
    2130968713,
    2130968810,
    2130968811,
    2130968875,
    2130968876,
    2130968877,
    2130968878,
    2130968879,
    2130968880,
    2130969296,
    2130969297,
    2130969362,
    2130969370,
    2130969417,
    2130969418,
    2130969480,
    2130969620,
    2130969622,
    2130969623,
    2130969759,
    2130969763,
    2130969764,
    2130969765,
    2130969766,
    2130969767,
    2130969768,
    2130969770,
    2130969771
  };
  public static final int[] ATTRS_Z6 = {
    16842804,
    16842904,
    16842965,
    16842998,
    16843071,
    16843072,
    16843087,
    2130968662
  };
  public static final int[] ATTRS_a7 = {
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130969795
  };
  public static final int[] ATTRS_b7 = {
    16842960,
    2130968652,
    2130968868,
    2130968869,
    2130968976,
    2130969196,
    2130969406,
    2130969458,
    2130969595,
    2130969796,
    2130969798
  };
  /**
   * Its first value, 2130968872, is position 1 in ATTRS_k5. The other four entries are not in
   * ATTRS_k5.
   */
  public static final int[] ATTRS_c7 = {
    2130968872,
    2130969517,
    2130969518,
    2130969519,
    2130969520
  };
  public static final int[] ATTRS_d7 = {
    16842752,
    16842970,
    2130969444,
    2130969447,
    2130969739
  };
  public static final int[] ATTRS_e7 = {
    16842964,
    2130968662,
    2130968663
  };
  /**
   * Single entry at position 0. 16842948 is also position 0 of ATTRS_T1, ATTRS_U1, ATTRS_W1,
   * ATTRS_B2 and ATTRS_H4, and position 1 of ATTRS_C2.
   */
  public static final int[] ATTRS_f7 = {
    16842948
  };
  /**
   * Three entries, so positions 0 to 2 are valid. Its second value, 16842994, is position 0 of
   * ATTRS_g and position 1 of ATTRS_q5.
   */
  public static final int[] ATTRS_g7 = {
    16842960,
    16842994,
    16842995
  };
}
