/*
 * Keeps a fixed table of two kinds of data: int position constants with values from 0 to 61, and
 * int arrays that each list numeric ids in strictly ascending order. A single static initializer
 * assigns every field, so all of them become available together the first time the class is
 * initialized. After that, the only thing that can change them is a write into an array element. A
 * position value only makes sense against an array long enough to hold it, and the arrays range
 * from 1 to 62 entries. The class has no methods; callers read the fields directly.
 */
package app.ids;

/**
 * Every member is static, so no instance is needed. Because no constructor is declared, Java
 * supplies a default public one, and being final the class cannot be subclassed. Reading any field
 * triggers class initialization, which runs the whole static block at once. That assigns every
 * position and builds every array before the first read returns.
 */
public final class ResourceIds {

    static {
        // Index constants: positions of attributes within the styleable arrays assigned below.
        ATTR_A = 5;
        // Assigning each blank final by its simple name before its declaration further down is
        // legal, because the left side of an assignment is not a forward reference. Reading one of
        // these fields inside this block, for instance to derive one position from another, would
        // fail to compile as an illegal forward reference. Each field must also be assigned here
        // exactly once, or compilation fails.
        ATTR_A0 = 17;
        ATTR_A2 = 12;
        ATTR_A3 = 0;
        ATTR_A4 = 9;
        // Equal values, such as 0 here and for ATTR_A3, do not clash. Each number is only a
        // position, and the same position in two different arrays picks out two different ids.
        // Position 0 is in range for every array in this class, since none of them is empty.
        ATTR_A5 = 0;
        // A position of 36 needs an array with at least 37 entries. Only STYLEABLE_I1 (37 entries,
        // where position 36 is its last element 2130969667), STYLEABLE_i0 (41) and STYLEABLE_P5
        // (62) are that long. Using it against any shorter array throws
        // ArrayIndexOutOfBoundsException.
        ATTR_A6 = 36;
        ATTR_B = 6;
        ATTR_B0 = 18;
        ATTR_B1 = 1;
        ATTR_B2 = 13;
        ATTR_B3 = 1;
        ATTR_B4 = 10;
        ATTR_B5 = 1;
        ATTR_B6 = 37;
        ATTR_C = 7;
        ATTR_C0 = 19;
        ATTR_C1 = 2;
        ATTR_C2 = 14;
        ATTR_C3 = 2;
        ATTR_C4 = 11;
        ATTR_C5 = 2;
        ATTR_C6 = 38;
        ATTR_D = 8;
        ATTR_D0 = 20;
        ATTR_D1 = 3;
        ATTR_D2 = 15;
        ATTR_D4 = 12;
        ATTR_D5 = 3;
        ATTR_D6 = 39;
        ATTR_E = 9;
        ATTR_E0 = 21;
        ATTR_E1 = 4;
        ATTR_E2 = 16;
        ATTR_E3 = 0;
        ATTR_E4 = 13;
        ATTR_E5 = 4;
        ATTR_E6 = 40;
        ATTR_F = 10;
        ATTR_F0 = 22;
        ATTR_F2 = 19;
        ATTR_F3 = 1;
        ATTR_F4 = 14;
        ATTR_F5 = 5;
        ATTR_F6 = 41;
        ATTR_G0 = 23;
        ATTR_G1 = 0;
        ATTR_G2 = 20;
        ATTR_G3 = 2;
        ATTR_G4 = 15;
        ATTR_G5 = 6;
        ATTR_G6 = 42;
        ATTR_H = 0;
        ATTR_H0 = 24;
        ATTR_H1 = 1;
        ATTR_H3 = 3;
        ATTR_H4 = 16;
        ATTR_H5 = 7;
        ATTR_H6 = 43;
        ATTR_I = 1;
        ATTR_I0 = 25;
        ATTR_I2 = 0;
        ATTR_I3 = 4;
        ATTR_I4 = 17;
        ATTR_I5 = 8;
        ATTR_I6 = 44;
        ATTR_J = 2;
        ATTR_J0 = 26;
        ATTR_J1 = 0;
        ATTR_J2 = 1;
        ATTR_J3 = 5;
        ATTR_J4 = 18;
        ATTR_J5 = 9;
        ATTR_J6 = 45;
        ATTR_K = 3;
        ATTR_K0 = 27;
        ATTR_K1 = 1;
        ATTR_K2 = 2;
        ATTR_K3 = 6;
        ATTR_K5 = 10;
        ATTR_K6 = 46;
        ATTR_L = 4;
        ATTR_L0 = 28;
        ATTR_L1 = 2;
        ATTR_L3 = 7;
        ATTR_L4 = 0;
        ATTR_L5 = 12;
        ATTR_L6 = 47;
        ATTR_M = 5;
        ATTR_M0 = 29;
        ATTR_M1 = 3;
        ATTR_M2 = 1;
        ATTR_M3 = 8;
        ATTR_M4 = 1;
        ATTR_M5 = 14;
        ATTR_M6 = 48;
        ATTR_N = 6;
        ATTR_N0 = 30;
        ATTR_N1 = 4;
        ATTR_N2 = 2;
        ATTR_N3 = 9;
        ATTR_N4 = 2;
        ATTR_N6 = 49;
        ATTR_O = 7;
        ATTR_O0 = 31;
        ATTR_O1 = 5;
        ATTR_O2 = 3;
        ATTR_O3 = 10;
        ATTR_O4 = 3;
        ATTR_O5 = 0;
        ATTR_O6 = 50;
        ATTR_P = 8;
        ATTR_P0 = 32;
        ATTR_P1 = 6;
        ATTR_P2 = 4;
        ATTR_P3 = 11;
        ATTR_P4 = 4;
        ATTR_P6 = 51;
        ATTR_Q = 9;
        ATTR_Q0 = 33;
        ATTR_Q1 = 7;
        ATTR_Q2 = 5;
        ATTR_Q3 = 12;
        ATTR_Q4 = 5;
        ATTR_Q5 = 0;
        // Position 54 lies beyond every array except STYLEABLE_P5, whose 62 entries make it the
        // only array with positions 41 through 61. In that array, position 54 holds 2130969501.
        ATTR_Q6 = 54;
        ATTR_R = 10;
        ATTR_R0 = 34;
        ATTR_R1 = 28;
        ATTR_R2 = 6;
        ATTR_R3 = 13;
        ATTR_R4 = 6;
        ATTR_R5 = 1;
        ATTR_R6 = 55;
        ATTR_S = 11;
        ATTR_S0 = 35;
        ATTR_S1 = 29;
        ATTR_S2 = 7;
        ATTR_S3 = 14;
        ATTR_S4 = 7;
        ATTR_S5 = 2;
        ATTR_S6 = 56;
        ATTR_T0 = 36;
        ATTR_T1 = 30;
        ATTR_T2 = 8;
        ATTR_T3 = 15;
        ATTR_T5 = 3;
        ATTR_T6 = 57;
        ATTR_U = 0;
        ATTR_U0 = 38;
        ATTR_U1 = 31;
        ATTR_U3 = 16;
        ATTR_U4 = 0;
        ATTR_U5 = 4;
        ATTR_U6 = 58;
        ATTR_V = 1;
        ATTR_V0 = 39;
        ATTR_V1 = 32;
        ATTR_V2 = 0;
        ATTR_V3 = 17;
        ATTR_V5 = 5;
        ATTR_V6 = 59;
        ATTR_W = 2;
        ATTR_W0 = 40;
        ATTR_W1 = 35;
        ATTR_W2 = 1;
        ATTR_W3 = 18;
        ATTR_W4 = 0;
        ATTR_W5 = 6;
        ATTR_W6 = 60;
        ATTR_X = 3;
        ATTR_X1 = 36;
        ATTR_X2 = 2;
        ATTR_X3 = 19;
        ATTR_X4 = 1;
        ATTR_X5 = 7;
        // 61 is the highest value any constant here takes. It is exactly the last valid position
        // of STYLEABLE_P5 (62 entries, positions 0 to 61), where it selects 2130969526. Appending
        // an entry after that element would leave this selection unchanged, while inserting one
        // anywhere earlier would make position 61 select what used to sit at position 60.
        ATTR_X6 = 61;
        ATTR_Y = 4;
        ATTR_Y0 = 0;
        ATTR_Y2 = 3;
        ATTR_Y3 = 20;
        ATTR_Y4 = 2;
        ATTR_Y5 = 8;
        ATTR_Z = 5;
        ATTR_Z0 = 1;
        ATTR_Z1 = 0;
        ATTR_Z2 = 4;
        ATTR_Z5 = 9;
        ATTR_Z6 = 0;
        ATTR_a0 = 6;
        ATTR_a1 = 2;
        ATTR_a3 = 5;
        ATTR_a4 = 0;
        ATTR_a5 = 0;
        ATTR_a6 = 10;
        ATTR_a7 = 1;
        ATTR_b = 0;
        ATTR_b0 = 7;
        ATTR_b1 = 3;
        ATTR_b2 = 2;
        ATTR_b3 = 6;
        ATTR_b5 = 1;
        ATTR_b6 = 11;
        ATTR_b7 = 2;
        ATTR_c = 1;
        ATTR_c0 = 8;
        ATTR_c1 = 4;
        ATTR_c2 = 3;
        ATTR_c3 = 7;
        ATTR_c4 = 0;
        ATTR_c5 = 2;
        ATTR_c6 = 12;
        ATTR_d = 2;
        ATTR_d0 = 9;
        ATTR_d1 = 5;
        ATTR_d3 = 8;
        ATTR_d5 = 3;
        ATTR_d6 = 13;
        ATTR_d7 = 0;
        ATTR_e = 3;
        ATTR_e0 = 10;
        ATTR_e1 = 6;
        ATTR_e2 = 0;
        ATTR_e3 = 9;
        ATTR_e4 = 0;
        ATTR_e5 = 4;
        ATTR_e6 = 14;
        ATTR_e7 = 1;
        ATTR_f = 4;
        ATTR_f0 = 11;
        ATTR_f2 = 1;
        ATTR_f4 = 1;
        ATTR_f5 = 5;
        ATTR_f6 = 15;
        ATTR_f7 = 2;
        ATTR_g = 5;
        ATTR_g1 = 0;
        ATTR_g2 = 2;
        ATTR_g3 = 0;
        ATTR_g4 = 2;
        ATTR_g5 = 6;
        ATTR_g6 = 16;
        ATTR_g7 = 3;
        ATTR_h = 6;
        ATTR_h0 = 3;
        ATTR_h1 = 1;
        ATTR_h3 = 1;
        ATTR_h4 = 3;
        ATTR_h5 = 7;
        ATTR_h6 = 17;
        ATTR_h7 = 4;
        ATTR_i = 7;
        ATTR_i1 = 2;
        ATTR_i2 = 0;
        ATTR_i3 = 2;
        ATTR_i4 = 4;
        ATTR_i5 = 8;
        ATTR_i6 = 18;
        ATTR_i7 = 5;
        ATTR_j0 = 0;
        ATTR_j1 = 3;
        ATTR_j2 = 1;
        ATTR_j3 = 3;
        ATTR_j4 = 5;
        ATTR_j5 = 9;
        ATTR_j6 = 19;
        ATTR_j7 = 6;
        ATTR_k = 0;
        ATTR_k0 = 1;
        ATTR_k1 = 4;
        ATTR_k2 = 2;
        ATTR_k3 = 4;
        ATTR_k4 = 6;
        ATTR_k5 = 10;
        ATTR_k6 = 20;
        ATTR_l = 1;
        ATTR_l0 = 2;
        ATTR_l1 = 5;
        ATTR_l3 = 8;
        ATTR_l4 = 7;
        ATTR_l5 = 11;
        ATTR_l6 = 21;
        ATTR_m0 = 3;
        ATTR_m1 = 6;
        ATTR_m2 = 0;
        ATTR_m3 = 9;
        ATTR_m4 = 8;
        ATTR_m5 = 12;
        ATTR_m6 = 22;
        ATTR_n = 0;
        ATTR_n0 = 4;
        ATTR_n1 = 7;
        ATTR_n4 = 9;
        ATTR_n5 = 13;
        ATTR_n6 = 23;
        ATTR_o = 1;
        ATTR_o0 = 5;
        ATTR_o1 = 8;
        ATTR_o2 = 0;
        ATTR_o3 = 0;
        ATTR_o5 = 14;
        ATTR_o6 = 24;
        ATTR_p = 2;
        ATTR_p0 = 6;
        ATTR_p1 = 9;
        ATTR_p2 = 1;
        ATTR_p3 = 1;
        ATTR_p4 = 2;
        ATTR_p5 = 15;
        ATTR_p6 = 25;
        ATTR_q = 3;
        ATTR_q0 = 7;
        ATTR_q1 = 10;
        ATTR_q2 = 2;
        ATTR_q4 = 3;
        ATTR_q5 = 16;
        ATTR_q6 = 26;
        ATTR_r = 4;
        ATTR_r0 = 8;
        ATTR_r1 = 11;
        ATTR_r2 = 3;
        ATTR_r3 = 0;
        ATTR_r5 = 17;
        ATTR_r6 = 27;
        ATTR_s = 5;
        ATTR_s0 = 9;
        ATTR_s1 = 12;
        ATTR_s2 = 4;
        ATTR_s3 = 1;
        ATTR_s4 = 0;
        ATTR_s5 = 18;
        ATTR_s6 = 28;
        ATTR_t = 6;
        ATTR_t0 = 10;
        ATTR_t1 = 13;
        ATTR_t2 = 5;
        ATTR_t4 = 2;
        ATTR_t5 = 19;
        ATTR_t6 = 29;
        ATTR_u0 = 11;
        ATTR_u1 = 14;
        ATTR_u2 = 6;
        ATTR_u3 = 0;
        ATTR_u4 = 3;
        ATTR_u5 = 20;
        ATTR_u6 = 30;
        ATTR_v = 0;
        ATTR_v0 = 12;
        ATTR_v1 = 15;
        ATTR_v2 = 7;
        ATTR_v3 = 1;
        ATTR_v4 = 4;
        ATTR_v5 = 21;
        ATTR_v6 = 31;
        ATTR_w = 1;
        ATTR_w0 = 13;
        ATTR_w1 = 16;
        ATTR_w2 = 8;
        ATTR_w4 = 5;
        ATTR_w5 = 22;
        ATTR_w6 = 32;
        ATTR_x = 2;
        ATTR_x0 = 14;
        ATTR_x2 = 9;
        ATTR_x3 = 0;
        ATTR_x4 = 6;
        ATTR_x5 = 23;
        ATTR_x6 = 33;
        ATTR_y = 3;
        ATTR_y0 = 15;
        ATTR_y1 = 0;
        ATTR_y2 = 10;
        ATTR_y3 = 1;
        ATTR_y4 = 7;
        ATTR_y5 = 24;
        ATTR_y6 = 34;
        ATTR_z = 4;
        ATTR_z0 = 16;
        ATTR_z1 = 1;
        ATTR_z2 = 11;
        ATTR_z4 = 8;
        // None of these positions is checked against an array here. A mismatch between a position
        // and the array it is used with shows up only at the reading site, as a wrong id or an
        // ArrayIndexOutOfBoundsException, never during class initialization.
        ATTR_z6 = 35;


        // Each array lists its ids in strictly ascending numeric order with no repeats, and the
        // position constants above index into these lists, so element order is part of the
        // contract. Inserting or removing an id moves every later element by one, and any constant
        // that pointed at or past that spot must change with it. Each array literal creates a new
        // array when the block runs, once per class initialization.
        STYLEABLE_a = new int[]{16842964, 16843919, 16844096, 2130968894, 2130968920, 2130969169, 2130969170, 2130969513};
        // Two entries, so only positions 0 and 1 are valid here.
        STYLEABLE_j = new int[]{2130969166, 2130969167};
        STYLEABLE_m = new int[]{2130968645, 2130968655, 2130968657, 2130969022, 2130969234, 2130969318, 2130969673};
        STYLEABLE_u = new int[]{2130968653, 2130968894, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130969013, 2130969329, 2130969331, 2130969332};
        STYLEABLE_G = new int[]{2130968653, 2130968894, 2130969061, 2130969064, 2130969066, 2130969067, 2130969070, 2130969082, 2130969083, 2130969084, 2130969091, 2130969242};
        STYLEABLE_T = new int[]{16843840, 2130968653, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130969000, 2130969460, 2130969463};
        STYLEABLE_g0 = new int[]{16843071, 16843072, 2130968706, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804};
        // 41 entries, positions 0 to 40. The six much smaller values sort first at positions 0 to
        // 5, ahead of every id from 2130968718 on.
        STYLEABLE_i0 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968718, 2130968719, 2130968720, 2130968721, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968738, 2130968739, 2130968740, 2130968742, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968905, 2130969011, 2130969043, 2130969047, 2130969427, 2130969460, 2130969463, 2130969474, 2130969589, 2130969593};
        STYLEABLE_X0 = new int[]{2130968717, 2130968734, 2130968735, 2130968736, 2130969457, 2130969482, 2130969483};
        // 17 entries, positions 0 to 16. Its run from 2130968921 to 2130968927 fills positions 3
        // to 9, so position 3 + k holds 2130968921 + k for k from 0 to 6.
        STYLEABLE_f1 = new int[]{2130968760, 2130968761, 2130968806, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130969238, 2130969441, 2130969443, 2130969514, 2130969611, 2130969612, 2130969623};
        STYLEABLE_x1 = new int[]{2130969102, 2130969103};
        STYLEABLE_A1 = new int[]{2130968894, 2130968928, 2130969011, 2130969474, 2130969480};
        STYLEABLE_F1 = new int[]{2130968662, 2130968663};
        // 37 entries, positions 0 to 36. Its run from 2130968935 to 2130968956 is unbroken and
        // fills positions 6 to 27, so position 6 + k holds 2130968935 + k for k from 0 to 21.
        STYLEABLE_I1 = new int[]{16842766, 2130968653, 2130968654, 2130968673, 2130968894, 2130968905, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969011, 2130969023, 2130969236, 2130969397, 2130969427, 2130969460, 2130969463, 2130969474, 2130969667};
        // Single entry, so only position 0 is valid. The same id also opens STYLEABLE_F1, but the
        // two arrays are independent objects.
        STYLEABLE_Y1 = new int[]{2130968662};
        STYLEABLE_a2 = new int[]{16843028, 16843029, 2130969078, 2130969173};
        STYLEABLE_d2 = new int[]{16843017, 16843264, 2130968997};
        STYLEABLE_h2 = new int[]{2130969329, 2130969331, 2130969332};
        STYLEABLE_l2 = new int[]{16843296};
        STYLEABLE_n2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968815, 2130968894, 2130969042, 2130969044, 2130969045, 2130969046, 2130969048, 2130969049, 2130969427, 2130969460, 2130969463, 2130969515, 2130969516};
        STYLEABLE_H2 = new int[]{2130968716, 2130969457, 2130969483};
        STYLEABLE_L2 = new int[]{16843277, 2130968843, 2130968844, 2130968845, 2130968846, 2130969409, 2130969694, 2130969695, 2130969696};
        STYLEABLE_U2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969062, 2130969071, 2130969072, 2130969079, 2130969080, 2130969084};
        STYLEABLE_f3 = new int[]{16843237, 2130968709, 2130968718, 2130968720, 2130969427, 2130969460, 2130969463, 2130969509, 2130969515, 2130969516};
        // STYLEABLE_n3 and STYLEABLE_q3 hold the same two ids in the same order, but separate
        // array literals build them, so they are distinct objects. Comparing them with == gives
        // false while Arrays.equals gives true, and changing an element of one leaves the other
        // untouched.
        STYLEABLE_n3 = new int[]{2130968703, 2130969668};
        STYLEABLE_q3 = new int[]{2130968703, 2130969668};
        STYLEABLE_t3 = new int[]{2130969460, 2130969463};
        STYLEABLE_w3 = new int[]{16844159, 2130969172};
        STYLEABLE_z3 = new int[]{16842804, 16844159, 2130969172};
        // 21 entries, positions 0 to 20. It shares ids with STYLEABLE_G but at different
        // positions. For example, 2130969061 sits at position 5 here and at position 2 in
        // STYLEABLE_G, so a position is only meaningful relative to one specific array.
        STYLEABLE_D3 = new int[]{16842964, 16842973, 16843039, 2130968894, 2130969005, 2130969061, 2130969063, 2130969065, 2130969066, 2130969067, 2130969068, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969081, 2130969084, 2130969242};
        STYLEABLE_Z3 = new int[]{2130969058};
        STYLEABLE_b4 = new int[]{2130968669};
        // Ten entries, with 2130968816 following 2130968814 directly. Position 5 therefore holds
        // 2130968816, and 2130968815 appears instead in STYLEABLE_n2.
        STYLEABLE_d4 = new int[]{2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820};
        STYLEABLE_o4 = new int[]{2130969460, 2130969463, 2130969515, 2130969516};
        STYLEABLE_r4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969003, 2130969004, 2130969089, 2130969090, 2130969597, 2130969598, 2130969599, 2130969603, 2130969604, 2130969605, 2130969634, 2130969635, 2130969636, 2130969637};
        STYLEABLE_K4 = new int[]{16843039, 2130968613, 2130968628, 2130968650, 2130968653, 2130968654, 2130968894, 2130969232};
        // Its one id, 2130969668, also sits at position 1 of STYLEABLE_n3 and STYLEABLE_q3. The
        // same id is reached at position 0 here and position 1 there.
        STYLEABLE_T4 = new int[]{2130969668};
        STYLEABLE_V4 = new int[]{16842754, 16842994, 16843087};
        // 25 entries. Ids from 2130969532 to 2130969553 are consecutive, so position i holds
        // 2130969532 + i for i up to 21. Position 22 holds 2130969555 because 2130969554 is not
        // listed, and positions 22 to 24 are each offset by one more. Computing an id from its
        // position by arithmetic gives the wrong answer past position 21, so read the array
        // instead.
        STYLEABLE_Z4 = new int[]{2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969555, 2130969556, 2130969557};
        STYLEABLE_z5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968987, 2130968995, 2130969564, 2130969592};
        STYLEABLE_N5 = new int[]{2130969590};
        // 62 entries, positions 0 to 61, making this the longest array and the only one reaching
        // positions 41 to 61. Worked example: position 3 + k holds 2130968679 + k for k from 0 to
        // 10, so position 13 holds 2130968689, and position 14 jumps to 2130968823.
        STYLEABLE_P5 = new int[]{16842766, 16842906, 16843088, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130969007, 2130969008, 2130969009, 2130969010, 2130969015, 2130969016, 2130969018, 2130969019, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969381, 2130969382, 2130969383, 2130969393, 2130969394, 2130969395, 2130969460, 2130969463, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969524, 2130969525, 2130969526};
        STYLEABLE_Y6 = new int[]{16842804, 2130968903, 2130968904};
        // Seven entries, positions 0 to 6. Position 6 holds 2130968653, an id that also appears in
        // STYLEABLE_u, STYLEABLE_G, STYLEABLE_T, STYLEABLE_I1, STYLEABLE_n2 and STYLEABLE_K4.
        STYLEABLE_c7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653};
    }

    /**
     * Each ATTR field is a blank final assigned only in the static block, so it is not a
     * compile-time constant. Code elsewhere reads the live field after this class initializes
     * rather than having the value copied in at compile time. As a result these fields cannot
     * serve as case labels in a switch, and a changed value here reaches callers without
     * recompiling them.
     */
    public static final int ATTR_A;

    public static final int ATTR_A0;

    public static final int ATTR_A2;

    public static final int ATTR_A3;

    public static final int ATTR_A4;

    public static final int ATTR_A5;
    
    public static final int ATTR_A6;

    public static final int ATTR_B;

    public static final int ATTR_B0;

    public static final int ATTR_B1;

    public static final int ATTR_B2;

    public static final int ATTR_B3;

    public static final int ATTR_B4;

    public static final int ATTR_B5;

    public static final int ATTR_B6;
    
    public static final int ATTR_C;

    public static final int ATTR_C0;

    public static final int ATTR_C1;

    public static final int ATTR_C2;

    public static final int ATTR_C3;

    public static final int ATTR_C4;

    public static final int ATTR_C5;

    public static final int ATTR_C6;

    public static final int ATTR_D;

    public static final int ATTR_D0;

    public static final int ATTR_D1;

    public static final int ATTR_D2;

    public static final int ATTR_D4;

    public static final int ATTR_D5;

    public static final int ATTR_D6;

    public static final int ATTR_E;

    public static final int ATTR_E0;

    public static final int ATTR_E1;

    public static final int ATTR_E2;

    public static final int ATTR_E3;

    public static final int ATTR_E4;

    public static final int ATTR_E5;

    public static final int ATTR_E6;
    
    public static final int ATTR_F;

    public static final int ATTR_F0;

    public static final int ATTR_F2;

    public static final int ATTR_F3;

    public static final int ATTR_F4;

    public static final int ATTR_F5;

    public static final int ATTR_F6;

    public static final int ATTR_G0;

    public static final int ATTR_G1;

    public static final int ATTR_G2;

    public static final int ATTR_G3;

    public static final int ATTR_G4;

    public static final int ATTR_G5;

    public static final int ATTR_G6;

    public static final int ATTR_H;

    public static final int ATTR_H0;

    public static final int ATTR_H1;

    public static final int ATTR_H3;

    public static final int ATTR_H4;

    public static final int ATTR_H5;

    public static final int ATTR_H6;

    public static final int ATTR_I;

    public static final int ATTR_I0;

    public static final int ATTR_I2;

    public static final int ATTR_I3;

    public static final int ATTR_I4;

    public static final int ATTR_I5;

    public static final int ATTR_I6;

    public static final int ATTR_J;

    public static final int ATTR_J0;

    public static final int ATTR_J1;

    public static final int ATTR_J2;

    public static final int ATTR_J3;

    public static final int ATTR_J4;

    public static final int ATTR_J5;

    public static final int ATTR_J6;

    public static final int ATTR_K;

    public static final int ATTR_K0;

    public static final int ATTR_K1;

    public static final int ATTR_K2;

    public static final int ATTR_K3;

    public static final int ATTR_K5;

    public static final int ATTR_K6;

    public static final int ATTR_L;

    public static final int ATTR_L0;

    public static final int ATTR_L1;

    public static final int ATTR_L3;

    public static final int ATTR_L4;

    public static final int ATTR_L5;

    public static final int ATTR_L6;

    public static final int ATTR_M;

    public static final int ATTR_M0;

    public static final int ATTR_M1;
    /**
     * Holds 1, like several other constants. Which array it indexes is decided only where it is
     * used, not by anything in this class.
     */
    public static final int ATTR_M2;
    public static final int ATTR_M3;

    public static final int ATTR_M4;

    public static final int ATTR_M5;

    public static final int ATTR_M6;

    public static final int ATTR_N;

    public static final int ATTR_N0;

    public static final int ATTR_N1;

    public static final int ATTR_N2;

    public static final int ATTR_N3;

    public static final int ATTR_N4;

    public static final int ATTR_N6;

    public static final int ATTR_O;

    public static final int ATTR_O0;

    public static final int ATTR_O1;

    public static final int ATTR_O2;

    public static final int ATTR_O3;

    public static final int ATTR_O4;

    public static final int ATTR_O5;
    
    public static final int ATTR_O6;

    public static final int ATTR_P;
    
    public static final int ATTR_P0;

    public static final int ATTR_P1;

    public static final int ATTR_P2;

    public static final int ATTR_P3;

    public static final int ATTR_P4;

    public static final int ATTR_P6;

    public static final int ATTR_Q;

    public static final int ATTR_Q0;
    
    public static final int ATTR_Q1;
    public static final int ATTR_Q2;
    public static final int ATTR_Q3;
    public static final int ATTR_Q4;
    public static final int ATTR_Q5;
    public static final int ATTR_Q6;
    public static final int ATTR_R;
    public static final int ATTR_R0;
    public static final int ATTR_R1;
    public static final int ATTR_R2;
    public static final int ATTR_R3;
    public static final int ATTR_R4;
    public static final int ATTR_R5;
    public static final int ATTR_R6;
    public static final int ATTR_S;
    public static final int ATTR_S0;
    public static final int ATTR_S1;
    public static final int ATTR_S2;
    public static final int ATTR_S3;
    public static final int ATTR_S4;
    public static final int ATTR_S5;
    public static final int ATTR_S6;

    public static final int ATTR_T0;

    public static final int ATTR_T1;

    public static final int ATTR_T2;

    public static final int ATTR_T3;

    public static final int ATTR_T5;

    public static final int ATTR_T6;

    public static final int ATTR_U;

    public static final int ATTR_U0;

    public static final int ATTR_U1;

    public static final int ATTR_U3;

    public static final int ATTR_U4;

    public static final int ATTR_U5;

    public static final int ATTR_U6;

    public static final int ATTR_V;

    public static final int ATTR_V0;

    public static final int ATTR_V1;

    public static final int ATTR_V2;

    public static final int ATTR_V3;

    public static final int ATTR_V5;

    public static final int ATTR_V6;

    public static final int ATTR_W;

    public static final int ATTR_W0;

    public static final int ATTR_W1;

    public static final int ATTR_W2;

    public static final int ATTR_W3;

    public static final int ATTR_W4;

    public static final int ATTR_W5;

    public static final int ATTR_W6;

    public static final int ATTR_X;

    public static final int ATTR_X1;

    public static final int ATTR_X2;

    public static final int ATTR_X3;

    public static final int ATTR_X4;

    public static final int ATTR_X5;

    public static final int ATTR_X6;

    public static final int ATTR_Y;

    public static final int ATTR_Y0;

    public static final int ATTR_Y2;

    public static final int ATTR_Y3;

    public static final int ATTR_Y4;

    public static final int ATTR_Y5;

    public static final int ATTR_Z;

    public static final int ATTR_Z0;

    public static final int ATTR_Z1;

    public static final int ATTR_Z2;

    public static final int ATTR_Z5;

    public static final int ATTR_Z6;

    public static final int ATTR_a0;

    public static final int ATTR_a1;

    public static final int ATTR_a3;

    public static final int ATTR_a4;

    public static final int ATTR_a5;

    public static final int ATTR_a6;

    public static final int ATTR_a7;

    public static final int ATTR_b;

    public static final int ATTR_b0;

    public static final int ATTR_b1;

    public static final int ATTR_b2;

    public static final int ATTR_b3;

    public static final int ATTR_b5;

    public static final int ATTR_b6;

    public static final int ATTR_b7;

    public static final int ATTR_c;

    public static final int ATTR_c0;

    public static final int ATTR_c1;

    public static final int ATTR_c2;

    public static final int ATTR_c3;

    public static final int ATTR_c4;

    public static final int ATTR_c5;

    public static final int ATTR_c6;

    public static final int ATTR_d;

    public static final int ATTR_d0;

    public static final int ATTR_d1;

    public static final int ATTR_d3;

    public static final int ATTR_d5;

    public static final int ATTR_d6;

    public static final int ATTR_d7;

    public static final int ATTR_e;

    public static final int ATTR_e0;

    public static final int ATTR_e1;

    public static final int ATTR_e2;

    public static final int ATTR_e3;

    public static final int ATTR_e4;

    public static final int ATTR_e5;

    public static final int ATTR_e6;

    public static final int ATTR_e7;

    public static final int ATTR_f;

    public static final int ATTR_f0;

    public static final int ATTR_f2;

    public static final int ATTR_f4;

    public static final int ATTR_f5;

    public static final int ATTR_f6;

    public static final int ATTR_f7;

    public static final int ATTR_g;

    public static final int ATTR_g1;

    public static final int ATTR_g2;

    public static final int ATTR_g3;

    public static final int ATTR_g4;

    public static final int ATTR_g5;

    public static final int ATTR_g6;

    public static final int ATTR_g7;

    public static final int ATTR_h;

    public static final int ATTR_h0;

    public static final int ATTR_h1;

    public static final int ATTR_h3;

    public static final int ATTR_h4;

    public static final int ATTR_h5;

    public static final int ATTR_h6;

    public static final int ATTR_h7;

    public static final int ATTR_i;

    public static final int ATTR_i1;

    public static final int ATTR_i2;

    public static final int ATTR_i3;

    public static final int ATTR_i4;

    public static final int ATTR_i5;

    public static final int ATTR_i6;

    public static final int ATTR_i7;

    public static final int ATTR_j0;

    public static final int ATTR_j1;

    public static final int ATTR_j2;

    public static final int ATTR_j3;

    public static final int ATTR_j4;

    public static final int ATTR_j5;

    public static final int ATTR_j6;

    public static final int ATTR_j7;

    public static final int ATTR_k;

    public static final int ATTR_k0;

    public static final int ATTR_k1;

    public static final int ATTR_k2;

    public static final int ATTR_k3;

    public static final int ATTR_k4;

    public static final int ATTR_k5;

    public static final int ATTR_k6;

    public static final int ATTR_l;

    public static final int ATTR_l0;

    public static final int ATTR_l1;

    public static final int ATTR_l3;

    public static final int ATTR_l4;

    public static final int ATTR_l5;

    public static final int ATTR_l6;

    public static final int ATTR_m0;

    public static final int ATTR_m1;

    public static final int ATTR_m2;

    public static final int ATTR_m3;

    public static final int ATTR_m4;

    public static final int ATTR_m5;

    public static final int ATTR_m6;

    public static final int ATTR_n;

    public static final int ATTR_n0;

    public static final int ATTR_n1;

    public static final int ATTR_n4;

    public static final int ATTR_n5;

    public static final int ATTR_n6;

    public static final int ATTR_o;

    public static final int ATTR_o0;

    public static final int ATTR_o1;

    public static final int ATTR_o2;

    public static final int ATTR_o3;

    public static final int ATTR_o5;

    public static final int ATTR_o6;

    public static final int ATTR_p;

    public static final int ATTR_p0;

    public static final int ATTR_p1;

    public static final int ATTR_p2;

    public static final int ATTR_p3;

    public static final int ATTR_p4;

    public static final int ATTR_p5;

    public static final int ATTR_p6;

    public static final int ATTR_q;

    public static final int ATTR_q0;

    public static final int ATTR_q1;

    public static final int ATTR_q2;

    public static final int ATTR_q4;

    public static final int ATTR_q5;

    public static final int ATTR_q6;

    public static final int ATTR_r;

    public static final int ATTR_r0;

    public static final int ATTR_r1;

    public static final int ATTR_r2;

    public static final int ATTR_r3;

    public static final int ATTR_r5;

    public static final int ATTR_r6;

    public static final int ATTR_s;

    public static final int ATTR_s0;

    public static final int ATTR_s1;

    public static final int ATTR_s2;

    public static final int ATTR_s3;

    public static final int ATTR_s4;

    public static final int ATTR_s5;

    public static final int ATTR_s6;

    public static final int ATTR_t;

    public static final int ATTR_t0;

    public static final int ATTR_t1;

    public static final int ATTR_t2;

    public static final int ATTR_t4;

    public static final int ATTR_t5;

    public static final int ATTR_t6;

    public static final int ATTR_u0;

    public static final int ATTR_u1;

    public static final int ATTR_u2;

    public static final int ATTR_u3;

    public static final int ATTR_u4;

    public static final int ATTR_u5;

    public static final int ATTR_u6;

    public static final int ATTR_v;

    public static final int ATTR_v0;

    public static final int ATTR_v1;

    public static final int ATTR_v2;

    public static final int ATTR_v3;

    public static final int ATTR_v4;

    public static final int ATTR_v5;

    public static final int ATTR_v6;

    public static final int ATTR_w;

    public static final int ATTR_w0;

    public static final int ATTR_w1;

    public static final int ATTR_w2;

    public static final int ATTR_w4;

    public static final int ATTR_w5;

    public static final int ATTR_w6;

    public static final int ATTR_x;

    public static final int ATTR_x0;

    public static final int ATTR_x2;

    public static final int ATTR_x3;

    public static final int ATTR_x4;

    public static final int ATTR_x5;

    public static final int ATTR_x6;

    public static final int ATTR_y;

    public static final int ATTR_y0;

    public static final int ATTR_y1;

    public static final int ATTR_y2;

    public static final int ATTR_y3;

    public static final int ATTR_y4;

    public static final int ATTR_y5;

    public static final int ATTR_y6;

    public static final int ATTR_z;

    public static final int ATTR_z0;

    public static final int ATTR_z1;

    public static final int ATTR_z2;

    public static final int ATTR_z4;

    public static final int ATTR_z6;
    /**
     * The arrays are final only as references. No code can point these fields at another array,
     * but any code may still write into an element. Because each field is one shared array, such a
     * write changes what every later reader sees and what every position constant selects from it.
     * clone() gives a caller an independent copy with the same contents.
     */
    public static final int[] STYLEABLE_A1;
    public static final int[] STYLEABLE_D3;
    public static final int[] STYLEABLE_F1;
    public static final int[] STYLEABLE_G;
    public static final int[] STYLEABLE_H2;
    public static final int[] STYLEABLE_I1;
    public static final int[] STYLEABLE_K4;
    public static final int[] STYLEABLE_L2;
    public static final int[] STYLEABLE_N5;
    /**
     * Longest array, with 62 entries; constant values from 41 to 61 are in range only for this
     * one.
     */
    public static final int[] STYLEABLE_P5;
    public static final int[] STYLEABLE_T;
    public static final int[] STYLEABLE_T4;
    public static final int[] STYLEABLE_U2;
    public static final int[] STYLEABLE_V4;
    public static final int[] STYLEABLE_X0;
    public static final int[] STYLEABLE_Y1;
    public static final int[] STYLEABLE_Y6;
    public static final int[] STYLEABLE_Z3;
    public static final int[] STYLEABLE_Z4;
    public static final int[] STYLEABLE_a;
    public static final int[] STYLEABLE_a2;
    public static final int[] STYLEABLE_b4;
    public static final int[] STYLEABLE_c7;
    public static final int[] STYLEABLE_d2;
    public static final int[] STYLEABLE_d4;
    public static final int[] STYLEABLE_f1;
    public static final int[] STYLEABLE_f3;
    public static final int[] STYLEABLE_g0;
    public static final int[] STYLEABLE_h2;
    public static final int[] STYLEABLE_i0;
    public static final int[] STYLEABLE_j;
    public static final int[] STYLEABLE_l2;
    public static final int[] STYLEABLE_m;
    /**
     * 21 entries. It and STYLEABLE_U2 both contain 16843191 through 16843194, at positions 1 to 4
     * here and positions 0 to 3 there.
     */
    public static final int[] STYLEABLE_n2;
    public static final int[] STYLEABLE_n3;
    public static final int[] STYLEABLE_o4;
    public static final int[] STYLEABLE_q3;
    public static final int[] STYLEABLE_r4;
    public static final int[] STYLEABLE_t3;
    public static final int[] STYLEABLE_u;
    public static final int[] STYLEABLE_w3;
    public static final int[] STYLEABLE_x1;
    public static final int[] STYLEABLE_z3;
    /**
     * Declared last but assigned among the others in the static block. Java requires only that the
     * block assign each field once, not that declarations follow assignment order, so reordering
     * these declarations changes nothing at runtime.
     */
    public static final int[] STYLEABLE_z5;


}
