/*
 * Holds two groups of integer constants reached only by static name: scalar fields written in
 * hexadecimal, each between 0 and 0x40 (64), and int arrays of large decimal values. Nothing here
 * reads the fields or ties a scalar to an array, so any link between them lives in the code that
 * uses them. No field is final, so each name holds one shared value or array object, and
 * reassigning it or writing an element changes what every later reader sees. Many scalars repeat a
 * value, and several arrays repeat each other's contents while staying separate objects.
 */
package app.ui.resources;

/**
 * Marked abstract and given only static members, so callers never need an instance; the implicit
 * constructor still lets a subclass be declared, and such a subclass would see these same static
 * fields rather than its own copies.
 */
public abstract class StyleableIds {
    /**
     * 0x7 is 7 in decimal, a value also held by attrA2, attrE5, attrM and attrh0 among others, so
     * code that maps a number back to a field name cannot tell these fields apart.
     */
    public static int attrA = 0x7;
    /**
     * 0x1a is 26, one above attrz0 (0x19), and from here the fields attrA0 to attrL0 climb by one
     * to 0x25.
     */
    public static int attrA0 = 0x1a;
    /**
     * Opens a count of fields ending in 1 that climbs by one from 0 here to 0xc (12) at attrM1.
     */
    public static int attrA1 = 0x0;
    /**
     * Opens a count of fields ending in 2 that climbs by one from 7 here to 0x10 (16) at attrJ2.
     */
    public static int attrA2 = 0x7;
    /**
     * Forms the count 0, 1, 2 with attrB3 and attrC3; attrF3, attrG3 and attrH3 repeat those same
     * three values, so a value alone does not identify which of them was read.
     */
    public static int attrA3 = 0x0;
    /**
     * 0x21 is 33, one above attrz4 (0x20), which ends the lowercase count of fields ending in 4.
     */
    public static int attrA4 = 0x21;
    public static int attrA5 = 0x3;
    /**
     * 0x27 is 39, one above attrz6 (0x26); from here the fields ending in 6 climb by one to 0x36
     * at attrP6.
     */
    public static int attrA6 = 0x27;
    /**
     * Holds 8, as do attrN, attrB2, attrF5, attrI1 and attrV5 among others; together with attrA it
     * sits apart from the count of single uppercase letters that starts at attrF.
     */
    public static int attrB = 0x8;
    public static int attrB0 = 0x1b;
    public static int attrB1 = 0x1;
    public static int attrB2 = 0x8;
    public static int attrB3 = 0x1;
    public static int attrB5 = 0x4;
    public static int attrB6 = 0x28;
    public static int attrC0 = 0x1c;
    public static int attrC1 = 0x2;
    public static int attrC2 = 0x9;
    public static int attrC3 = 0x2;
    public static int attrC5 = 0x5;
    public static int attrC6 = 0x29;
    public static int attrD0 = 0x1d;
    public static int attrD1 = 0x3;
    public static int attrD2 = 0xa;
    public static int attrD5 = 0x6;
    public static int attrD6 = 0x2a;
    public static int attrE0 = 0x1e;
    public static int attrE1 = 0x4;
    public static int attrE2 = 0xb;
    public static int attrE5 = 0x7;
    public static int attrE6 = 0x2b;
    /**
     * Begins a count of single uppercase letters that climbs by one from 0 here to 0x11 (17) at
     * attrW; no attrX, attrY or attrZ without a digit exists after it.
     */
    public static int attrF = 0x0;
    public static int attrF0 = 0x1f;
    public static int attrF1 = 0x5;
    public static int attrF2 = 0xc;
    public static int attrF3 = 0x0;
    public static int attrF5 = 0x8;
    public static int attrF6 = 0x2c;
    public static int attrG = 0x1;
    public static int attrG0 = 0x20;
    public static int attrG1 = 0x6;
    public static int attrG2 = 0xd;
    public static int attrG3 = 0x1;
    public static int attrG5 = 0x9;
    public static int attrG6 = 0x2d;
    public static int attrH = 0x2;
    public static int attrH0 = 0x21;
    public static int attrH1 = 0x7;
    public static int attrH2 = 0xe;
    public static int attrH3 = 0x2;
    /**
     * Several fields ending in 4 hold 0 (this one, attrM4, attrO4 and attrR4); the count that
     * climbs by one only starts at attrS4 with 1 and reaches 8 at attrZ4.
     */
    public static int attrH4 = 0x0;
    public static int attrH5 = 0xa;
    public static int attrH6 = 0x2e;
    public static int attrI = 0x3;
    public static int attrI0 = 0x22;
    public static int attrI1 = 0x8;
    public static int attrI2 = 0xf;
    /**
     * attrH5 is 0xa and this is 0xc (12), and attrJ5 follows at 0xe (14), so steps of two replace
     * the steps of one used from attrA5 (3) upward; 0xb shows up only at attrY5 in a separate
     * count.
     */
    public static int attrI5 = 0xc;
    public static int attrI6 = 0x2f;
    public static int attrJ = 0x4;
    public static int attrJ0 = 0x23;
    public static int attrJ1 = 0x9;
    public static int attrJ2 = 0x10;
    public static int attrJ5 = 0xe;
    public static int attrJ6 = 0x30;
    public static int attrK = 0x5;
    public static int attrK0 = 0x24;
    public static int attrK1 = 0xa;
    /**
     * attrJ2 is 0x10 and this is 0x13 (19), so no field ending in 2 holds 0x11 or 0x12; the count
     * then resumes by one at attrL2 with 0x14.
     */
    public static int attrK2 = 0x13;
    public static int attrK6 = 0x31;
    public static int attrL = 0x6;
    public static int attrL0 = 0x25;
    public static int attrL1 = 0xb;
    public static int attrL2 = 0x14;
    /**
     * attrL5 and attrN5 both hold 0, and from attrO5 a new count climbs by one from 1 to 0xc (12)
     * at attrZ5.
     */
    public static int attrL5 = 0x0;
    public static int attrL6 = 0x32;
    public static int attrM = 0x7;
    /**
     * attrL0 is 0x25 and this is 0x27 (39), so no field ending in 0 holds 0x26; the count goes on
     * by one to 0x29 at attrO0.
     */
    public static int attrM0 = 0x27;
    public static int attrM1 = 0xc;
    public static int attrM4 = 0x0;
    public static int attrM6 = 0x33;
    public static int attrN = 0x8;
    public static int attrN0 = 0x28;
    /**
     * attrM1 is 0xc and this is 0xf (15), so no field ending in 1 holds 0xd or 0xe; attrO1 follows
     * at 0x10.
     */
    public static int attrN1 = 0xf;
    public static int attrN2 = 0x0;
    public static int attrN5 = 0x0;
    public static int attrN6 = 0x34;
    public static int attrO = 0x9;
    public static int attrO0 = 0x29;
    public static int attrO1 = 0x10;
    public static int attrO2 = 0x1;
    public static int attrO4 = 0x0;
    public static int attrO5 = 0x1;
    public static int attrO6 = 0x35;
    public static int attrP = 0xa;
    public static int attrP2 = 0x2;
    public static int attrP5 = 0x2;
    public static int attrP6 = 0x36;
    public static int attrQ = 0xb;
    /**
     * Restarts the fields ending in 0 at 0 and climbs by one to 6 at attrW0; attrY0 and attrZ0
     * then start over again at 0 and 1.
     */
    public static int attrQ0 = 0x0;
    public static int attrQ1 = 0x0;
    public static int attrQ5 = 0x3;
    /**
     * attrP6 is 0x36 and this is 0x39 (57), so no field ending in 6 holds 0x37 or 0x38; from here
     * the count climbs by one to 0x40 at attrX6.
     */
    public static int attrQ6 = 0x39;
    public static int attrR = 0xc;
    public static int attrR0 = 0x1;
    public static int attrR2 = 0x1;
    public static int attrR4 = 0x0;
    public static int attrR5 = 0x4;
    public static int attrR6 = 0x3a;
    public static int attrS = 0xd;
    public static int attrS0 = 0x2;
    public static int attrS1 = 0x0;
    public static int attrS2 = 0x2;
    public static int attrS4 = 0x1;
    public static int attrS5 = 0x5;
    public static int attrS6 = 0x3b;
    public static int attrT = 0xe;
    public static int attrT0 = 0x3;
    public static int attrT1 = 0x1;
    public static int attrT2 = 0x3;
    public static int attrT4 = 0x2;
    public static int attrT5 = 0x6;
    public static int attrT6 = 0x3c;
    public static int attrU = 0xf;
    public static int attrU0 = 0x4;
    public static int attrU2 = 0x4;
    public static int attrU4 = 0x3;
    public static int attrU5 = 0x7;
    public static int attrU6 = 0x3d;
    public static int attrV = 0x10;
    public static int attrV0 = 0x5;
    public static int attrV2 = 0x6;
    /**
     * Starts a count of fields ending in 3 that climbs by one from 0 here to 4 at attrZ3.
     */
    public static int attrV3 = 0x0;
    public static int attrV4 = 0x4;
    public static int attrV5 = 0x8;
    public static int attrV6 = 0x3e;
    public static int attrW = 0x11;
    public static int attrW0 = 0x6;
    public static int attrW2 = 0x7;
    public static int attrW3 = 0x1;
    public static int attrW4 = 0x5;
    public static int attrW5 = 0x9;
    public static int attrW6 = 0x3f;
    public static int attrX1 = 0x0;
    public static int attrX2 = 0x8;
    public static int attrX3 = 0x2;
    public static int attrX4 = 0x6;
    public static int attrX5 = 0xa;
    /**
     * 0x40 is 64, the largest value among the scalar fields; the smallest is 0.
     */
    public static int attrX6 = 0x40;
    public static int attrY0 = 0x0;
    public static int attrY1 = 0x1;
    public static int attrY2 = 0x9;
    public static int attrY3 = 0x3;
    public static int attrY4 = 0x7;
    public static int attrY5 = 0xb;
    public static int attrZ0 = 0x1;
    public static int attrZ1 = 0x2;
    public static int attrZ3 = 0x4;
    public static int attrZ4 = 0x8;
    public static int attrZ5 = 0xc;
    /**
     * Unlike the other fields ending in 6, which climb from attra6 at 0xd to attrX6 at 0x40, this
     * one holds 0.
     */
    public static int attrZ6 = 0x0;
    /**
     * Differs from attrA0 only by the underscore; the two are separate fields with different
     * values (0 here, 0x1a there), so mixing up the names still compiles but reads the other
     * number.
     */
    public static int attrA_0 = 0x0;
    /**
     * Java names are case-sensitive, so this field (2) and attrA1 (0) are unrelated despite the
     * shared letters.
     */
    public static int attra1 = 0x2;
    /**
     * Opens a count of fields ending in 3 that climbs by one from 0 here to 9 at attrj3.
     */
    public static int attra3 = 0x0;
    /**
     * Opens a count of fields ending in 4 that climbs by one from 5 here to 0x1a (26) at attrv4.
     */
    public static int attra4 = 0x5;
    public static int attra5 = 0x9;
    /**
     * Opens a run of 26 fields, attra6 to attrz6, climbing by one from 0xd (13) to 0x26 (38);
     * attrA6 carries on at 0x27.
     */
    public static int attra6 = 0xd;
    public static int attra7 = 0x1;
    /**
     * Opens a run of 25 fields, attrb0 to attrz0, climbing by one from 1 to 0x19 (25); the value 0
     * for this run sits in attrA_0.
     */
    public static int attrb0 = 0x1;
    public static int attrb3 = 0x1;
    public static int attrb4 = 0x6;
    public static int attrb6 = 0xe;
    public static int attrb7 = 0x2;
    public static int attrc0 = 0x2;
    public static int attrc1 = 0x0;
    public static int attrc3 = 0x2;
    public static int attrc4 = 0x7;
    public static int attrc6 = 0xf;
    public static int attrd0 = 0x3;
    public static int attrd1 = 0x1;
    public static int attrd3 = 0x3;
    public static int attrd4 = 0x8;
    public static int attrd6 = 0x10;
    public static int attre0 = 0x4;
    public static int attre3 = 0x4;
    public static int attre4 = 0x9;
    public static int attre6 = 0x11;
    public static int attrf0 = 0x5;
    public static int attrf1 = 0x0;
    public static int attrf3 = 0x5;
    public static int attrf4 = 0xa;
    /**
     * Starts a count of fields ending in 5 that climbs by one from 0 here to 7 at attrm5.
     */
    public static int attrf5 = 0x0;
    public static int attrf6 = 0x12;
    public static int attrg0 = 0x6;
    public static int attrg1 = 0x1;
    public static int attrg3 = 0x6;
    public static int attrg4 = 0xb;
    public static int attrg5 = 0x1;
    public static int attrg6 = 0x13;
    public static int attrh0 = 0x7;
    public static int attrh1 = 0x2;
    public static int attrh3 = 0x7;
    public static int attrh4 = 0xc;
    public static int attrh5 = 0x2;
    public static int attrh6 = 0x14;
    public static int attri0 = 0x8;
    public static int attri3 = 0x8;
    public static int attri4 = 0xd;
    public static int attri5 = 0x3;
    public static int attri6 = 0x15;
    public static int attrj0 = 0x9;
    public static int attrj3 = 0x9;
    public static int attrj4 = 0xe;
    public static int attrj5 = 0x4;
    public static int attrj6 = 0x16;
    public static int attrk0 = 0xa;
    public static int attrk4 = 0xf;
    public static int attrk5 = 0x5;
    public static int attrk6 = 0x17;
    public static int attrl0 = 0xb;
    public static int attrl4 = 0x10;
    public static int attrl5 = 0x6;
    public static int attrl6 = 0x18;
    public static int attrm0 = 0xc;
    public static int attrm3 = 0x0;
    public static int attrm4 = 0x11;
    public static int attrm5 = 0x7;
    public static int attrm6 = 0x19;
    public static int attrn0 = 0xd;
    public static int attrn3 = 0x1;
    public static int attrn4 = 0x12;
    public static int attrn6 = 0x1a;
    public static int attro0 = 0xe;
    public static int attro4 = 0x13;
    public static int attro6 = 0x1b;
    public static int attrp0 = 0xf;
    public static int attrp4 = 0x14;
    public static int attrp6 = 0x1c;
    public static int attrq0 = 0x10;
    public static int attrq3 = 0x0;
    public static int attrq4 = 0x15;
    public static int attrq6 = 0x1d;
    public static int attrr0 = 0x11;
    public static int attrr2 = 0x0;
    public static int attrr3 = 0x1;
    public static int attrr4 = 0x16;
    public static int attrr6 = 0x1e;
    public static int attrs0 = 0x12;
    public static int attrs4 = 0x17;
    public static int attrs6 = 0x1f;
    public static int attrt0 = 0x13;
    public static int attrt2 = 0x0;
    public static int attrt3 = 0x0;
    public static int attrt4 = 0x18;
    public static int attrt6 = 0x20;
    /**
     * Starts at 1, not 0, a count of single lowercase letters that reaches 6 at attrz; no field
     * named with a single letter earlier than u exists here.
     */
    public static int attru = 0x1;
    public static int attru0 = 0x14;
    public static int attru2 = 0x1;
    public static int attru3 = 0x1;
    public static int attru4 = 0x19;
    public static int attru6 = 0x21;
    public static int attrv = 0x2;
    public static int attrv0 = 0x15;
    public static int attrv2 = 0x2;
    public static int attrv4 = 0x1a;
    public static int attrv6 = 0x22;
    public static int attrw = 0x3;
    public static int attrw0 = 0x16;
    public static int attrw2 = 0x3;
    public static int attrw3 = 0x0;
    /**
     * attrv4 is 0x1a and this is 0x1d (29), so no field ending in 4 holds 0x1b or 0x1c; attrx4,
     * attry4 and attrz4 follow at 0x1e, 0x1f and 0x20.
     */
    public static int attrw4 = 0x1d;
    public static int attrw6 = 0x23;
    public static int attrx = 0x4;
    public static int attrx0 = 0x17;
    public static int attrx1 = 0x0;
    public static int attrx2 = 0x4;
    public static int attrx3 = 0x1;
    public static int attrx4 = 0x1e;
    /**
     * Starts the short count 0, 1, 2 that ends at attrz5.
     */
    public static int attrx5 = 0x0;
    public static int attrx6 = 0x24;
    public static int attry = 0x5;
    public static int attry0 = 0x18;
    public static int attry1 = 0x1;
    public static int attry2 = 0x5;
    public static int attry3 = 0x2;
    public static int attry4 = 0x1f;
    public static int attry5 = 0x1;
    public static int attry6 = 0x25;
    public static int attrz = 0x6;
    public static int attrz0 = 0x19;
    public static int attrz2 = 0x6;
    public static int attrz4 = 0x20;
    public static int attrz5 = 0x2;
    public static int attrz6 = 0x26;
    /**
     * Holds 29 values in ascending order, so valid indexes run from 0 to 28 and index 29 throws
     * ArrayIndexOutOfBoundsException; if a caller searches it with java.util.Arrays.binarySearch,
     * new values must keep that order.
     */
    public static int[] styleablea = new int[] {
        2130968679, 2130968686, 2130968687, 2130968889, 2130968890, 2130968891, 2130968892,
        2130968893, 2130968894, 2130968932, 2130968955, 2130968956, 2130968988, 2130969096, 2130969103, 2130969110,
        2130969111, 2130969116, 2130969135, 2130969157, 2130969279, 2130969429, 2130969477, 2130969484, 2130969485,
        2130969585, 2130969589, 2130969717, 2130969730
    };
    /**
     * Its only value, 16842931, also opens styleablel2, styleabler1 and styleableU3; each
     * initializer builds its own array, so writing an element of one leaves the others unchanged.
     */
    public static int[] styleableb = new int[] {
        16842931
    };
    /**
     * Its single value 16843071 also appears in styleableY, styleablem1, styleablen1, styleablep1
     * and styleableM5, among others.
     */
    public static int[] styleablec = new int[] {
        16843071
    };
    /**
     * Has length zero: a loop over it runs no times, and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleabled = new int[] {

    };
    /**
     * Five of its six values, including the first two, also appear in styleablea; only 2130968825
     * is absent there.
     */
    public static int[] styleablee = new int[] {
        2130968679, 2130968686, 2130968825, 2130969096, 2130969589, 2130969730
    };
    public static int[] styleablef = new int[] {
        2130969012, 2130969141
    };
    public static int[] styleableg = new int[] {
        16842994, 2130968743, 2130968744, 2130969268,
        2130969269, 2130969372, 2130969540, 2130969542
    };
    /**
     * Holds exactly the same six values, in the same order, as styleablep5, but the two
     * initializers create two distinct arrays, so a change to one is not seen through the other
     * and comparing them with == gives false.
     */
    public static int[] styleableh = new int[] {
        16843036, 16843156, 16843157, 16843158,
        16843532, 16843533
    };
    /**
     * Its second value, 16843161, also opens styleablej and makes up the whole of styleableq5.
     */
    public static int[] styleablei = new int[] {
        16842960, 16843161
    };
    public static int[] styleablej = new int[] {
        16843161, 16843849, 16843850, 16843851
    };
    public static int[] styleablek = new int[] {
        16842964, 16843919, 16844096, 2130968988,
        2130969013, 2130969258, 2130969259, 2130969575
    };
    /**
     * Its four values skip 2130969571 between 2130969570 and 2130969572; that skipped value
     * appears in styleablek3 instead.
     */
    public static int[] styleablel = new int[] {
        2130969569, 2130969570, 2130969572, 2130969573
    };
    /**
     * Three consecutive values, 2130969254 to 2130969256, which the long runs in styleablem1,
     * styleablen1, styleablep1 and styleablej2 leave out.
     */
    public static int[] styleablem = new int[] {
        2130969254, 2130969255, 2130969256
    };
    public static int[] styleablen = new int[] {
        16843033, 2130969560, 2130969715, 2130969716
    };
    public static int[] styleableo = new int[] {
        16843074, 2130969711, 2130969712, 2130969713
    };
    public static int[] styleablep = new int[] {
        16842804, 16843117, 16843118, 16843119,
        16843120, 16843666, 16843667
    };
    /**
     * Holds 22 values and contains all four values that end styleablew5 (2130969075, 2130969084,
     * 2130969630 and 2130969686), with 2130969184 and 2130969261 placed between them.
     */
    public static int[] styleableq = new int[] {
        16842804, 2130968673, 2130968674, 2130968675,
        2130968676, 2130968677, 2130968969, 2130968970,
        2130968971, 2130968972, 2130968974, 2130968975,
        2130968976, 2130968977, 2130968992, 2130969044,
        2130969075, 2130969084, 2130969184, 2130969261,
        2130969630, 2130969686
    };
    /**
     * Holds 127 values; 2130968578 to 2130968610 run consecutively except that 2130968591 is
     * skipped, and that value appears in styleableJ3 instead.
     */
    public static int[] styleabler = new int[] {
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
        2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
        2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614,
        2130968654, 2130968655, 2130968656, 2130968657, 2130968672, 2130968718, 2130968736, 2130968737, 2130968738,
        2130968739, 2130968740, 2130968746, 2130968747, 2130968773, 2130968782, 2130968838, 2130968839, 2130968840,
        2130968842, 2130968843, 2130968844, 2130968845, 2130968862, 2130968864, 2130968876, 2130968904, 2130968948,
        2130968949, 2130968950, 2130968958, 2130968963, 2130968981, 2130968982, 2130968985, 2130968986, 2130968987,
        2130969110, 2130969129, 2130969264, 2130969265, 2130969266, 2130969267, 2130969270, 2130969271, 2130969272,
        2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969454, 2130969455, 2130969456,
        2130969476, 2130969478, 2130969492, 2130969494, 2130969495, 2130969496, 2130969519, 2130969520, 2130969521,
        2130969522, 2130969552, 2130969553, 2130969596, 2130969653, 2130969655, 2130969656, 2130969657, 2130969659,
        2130969660, 2130969661, 2130969662, 2130969674, 2130969675, 2130969732, 2130969733, 2130969735, 2130969736,
        2130969769, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790,
        2130969791, 2130969792
    };
    public static int[] styleables = new int[] {
        2130968680, 2130968690, 2130968691, 2130968693,
        2130968694, 2130968695, 2130969112, 2130969113,
        2130969322, 2130969435, 2130969767, 2130969768
    };
    public static int[] styleablet = new int[] {
        16843065, 2130969101, 2130969136, 2130969333,
        2130969533, 2130969535, 2130969744, 2130969747,
        2130969750
    };
    /**
     * Shares 2130969447, 2130969449 and 2130969450 with styleabled2 and styleableE but lacks
     * 2130969453, which both of those hold.
     */
    public static int[] styleableC = new int[] {
        2130968688, 2130968988, 2130969030, 2130969031, 2130969032, 2130969033,
        2130969034, 2130969104, 2130969428, 2130969447, 2130969449, 2130969450
    };
    public static int[] styleableD = new int[] {
        16843072, 2130969151
    };
    /**
     * Its 19 values begin with 16843039, 16843040 and 16843840, three values that also appear in
     * styleablem1 and styleablep1, and they include all four values of styleabled2.
     */
    public static int[] styleableE = new int[] {
        16843039, 16843040, 16843840, 2130968688, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968708,
        2130968709, 2130968710, 2130969090, 2130969447, 2130969449, 2130969450, 2130969453, 2130969527, 2130969530
    };
    public static int[] styleableX = new int[] {
        2130968658
    };
    /**
     * Its values from 2130968895 to 2130968901 skip 2130968897 and 2130968900, which styleableb5
     * includes, so styleableb5 holds the full run of seven while this array holds five of them.
     */
    public static int[] styleableY = new int[] {
        16843071, 16843072, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757,
        2130968895, 2130968896, 2130968898, 2130968899, 2130968901
    };
    public static int[] styleableZ = new int[] {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968776,
        2130968777, 2130968780, 2130968781, 2130968783, 2130968784, 2130968785, 2130968787, 2130968788,
        2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968798, 2130968799, 2130968800,
        2130968802, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130969004, 2130969102, 2130969117,
        2130969121, 2130969507, 2130969527, 2130969530, 2130969537, 2130969676, 2130969691
    };
    public static int[] styleableP0 = new int[] {
        2130968775, 2130968794, 2130968795, 2130968796, 2130969523, 2130969543, 2130969544
    };
    public static int[] styleableX0 = new int[] {
        2130969137, 2130969139, 2130969140
    };
    public static int[] styleableb1 = new int[] {
        2130968814, 2130968817
    };
    public static int[] styleablee1 = new int[] {
        2130968815, 2130969310, 2130969524
    };
    public static int[] styleablei1 = new int[] {
        2130968829, 2130968830, 2130968831, 2130968902, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022,
        2130969029, 2130969086, 2130969325, 2130969514, 2130969516, 2130969576, 2130969717, 2130969719, 2130969720, 2130969727, 2130969731
    };
    public static int[] styleablej1 = new int[] {
        2130969192, 2130969193
    };
    public static int[] styleablek1 = new int[] {
        16843173, 16843551, 16844359, 2130968659, 2130969180
    };
    public static int[] styleablel1 = new int[] {
        16843015, 2130968741, 2130968748, 2130968749
    };
    /**
     * Holds 124 values; the long run from 2130969194 to 2130969257 also appears in styleablen1,
     * styleablep1 and styleablej2, and in all four arrays that run skips 2130969240, 2130969250
     * and 2130969251.
     */
    public static int[] styleablem1 = new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968662, 2130968663,
        2130968697, 2130968698, 2130968699, 2130968769, 2130968884, 2130968885, 2130968968, 2130969055, 2130969056,
        2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
        2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969092, 2130969194,
        2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
        2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
        2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
        2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
        2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
        2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
        2130969252, 2130969257, 2130969366, 2130969367, 2130969462, 2130969469, 2130969474, 2130969486, 2130969487,
        2130969488, 2130969753, 2130969755, 2130969757, 2130969774
    };
    /**
     * Unlike styleablem1, it includes 2130969253 between 2130969252 and 2130969257.
     */
    public static int[] styleablen1 = new int[] {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
        16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
        16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968697, 2130968698, 2130968699, 2130968769,
        2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968881, 2130968884, 2130968885, 2130969055,
        2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064,
        2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969092,
        2130969186, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
        2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
        2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
        2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
        2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
        2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
        2130969248, 2130969249, 2130969252, 2130969253, 2130969257
    };
    public static int[] styleableo1 = new int[] {
        2130968887, 2130969473
    };
    /**
     * Close to styleablem1 but not equal: it adds 16843189 and 16843190 and lacks, among others,
     * 2130969212 and 2130969235, so the two cannot stand in for each other.
     */
    public static int[] styleablep1 = new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968662, 2130968663, 2130968697, 2130968698, 2130968699, 2130968769, 2130968880, 2130968884, 2130968885,
        2130968945, 2130968968, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061,
        2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071,
        2130969072, 2130969073, 2130969092, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
        2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
        2130969209, 2130969210, 2130969211, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
        2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
        2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237,
        2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
        2130969248, 2130969249, 2130969252, 2130969257, 2130969366, 2130969367, 2130969462, 2130969469, 2130969474,
        2130969488, 2130969755, 2130969757
    };
    public static int[] styleableq1 = new int[] {
        2130969179, 2130969574
    };
    /**
     * Besides 16842931, holds 2130969189 to 2130969191 and then 2130969240, 2130969250 and
     * 2130969251, the same values that the long runs in styleablem1, styleablen1, styleablep1 and
     * styleablej2 leave out.
     */
    public static int[] styleabler1 = new int[] {
        16842931, 2130969189, 2130969190, 2130969191, 2130969240, 2130969250, 2130969251
    };
    public static int[] styleables1 = new int[] {
        2130968670, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968933, 2130968934, 2130968935,
        2130969331
    };
    public static int[] styleablet1 = new int[] {
        2130968668, 2130968669, 2130968696, 2130968837, 2130968973, 2130969089, 2130969551, 2130969699
    };
    /**
     * Its single value 2130968988 recurs in styleablea, styleablek, styleableC, styleablev1,
     * styleablez1, styleables2, styleableS3, styleableU3 and styleablee5.
     */
    public static int[] styleableu1 = new int[] {
        2130968988
    };
    public static int[] styleablev1 = new int[] {
        2130968828, 2130968988, 2130969023, 2130969102, 2130969537, 2130969541
    };
    public static int[] styleablew1 = new int[] {
        2130968700, 2130968701
    };
    public static int[] styleablez1 = new int[] {
        16842766, 2130968688, 2130968689, 2130968714, 2130968988, 2130969004, 2130969035, 2130969036, 2130969102, 2130969115,
        2130969324, 2130969483, 2130969507, 2130969527, 2130969530, 2130969537, 2130969764
    };
    /**
     * Holds only 2130968700, the first of the two values in styleablew1.
     */
    public static int[] styleableP1 = new int[] {
        2130968700
    };
    public static int[] styleableR1 = new int[] {
        2130969168, 2130969262
    };
    /**
     * Seven consecutive values, 2130969076 to 2130969082; styleableV1 holds 2130969074 and
     * 2130969083 to 2130969085 on either side of this run but none inside it.
     */
    public static int[] styleableU1 = new int[] {
        2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082
    };
    public static int[] styleableV1 = new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969074, 2130969083, 2130969084, 2130969085, 2130969762
    };
    public static int[] styleableW1 = new int[] {
        16843017, 16843264, 2130969087
    };
    public static int[] styleablea2 = new int[] {
        16843165, 16843166, 16843169, 16843170,
        16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051
    };
    public static int[] styleableb2 = new int[] {
        16843173, 16844052
    };
    public static int[] styleablec2 = new int[] {
        2130968661, 2130968711, 2130968735, 2130968903,
        2130968923, 2130969130, 2130969131, 2130969132,
        2130969133, 2130969445, 2130969509, 2130969510,
        2130969511, 2130969776
    };
    public static int[] styleabled2 = new int[] {
        2130969447, 2130969449, 2130969450, 2130969453
    };
    /**
     * Like styleablef2 and styleableh2 it opens with 16843551, but it keeps the full run 16843551
     * to 16843560, where those two skip 16843552 and 16843553.
     */
    public static int[] styleablee2 = new int[] {
        16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558,
        16843559, 16843560, 16843770, 16843840,
        2130968925, 2130969088, 2130969366, 2130969368,
        2130969753, 2130969755, 2130969757
    };
    /**
     * Matches styleableh2 in its first sixteen values; after them this array holds 2130969778 to
     * 2130969782 while styleableh2 holds 2130969777 to 2130969781, so index 16 gives 2130969778
     * here but 2130969777 there.
     */
    public static int[] styleablef2 = new int[] {
        16843551, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968925, 2130969088,
        2130969366, 2130969368, 2130969755, 2130969757,
        2130969778, 2130969779, 2130969780, 2130969781, 2130969782
    };
    public static int[] styleableg2 = new int[] {
        2130968925, 2130968968, 2130969088, 2130969176, 2130969368,
        2130969462, 2130969464, 2130969465, 2130969466, 2130969467,
        2130969545, 2130969755
    };
    public static int[] styleableh2 = new int[] {
        16843551, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968925, 2130969088,
        2130969366, 2130969368, 2130969755, 2130969757,
        2130969777, 2130969778, 2130969779, 2130969780, 2130969781
    };
    public static int[] styleablei2 = new int[] {
        2130969088, 2130969368, 2130969369, 2130969370,
        2130969437, 2130969439, 2130969440, 2130969759,
        2130969760, 2130969761, 2130969771, 2130969772,
        2130969773
    };
    public static int[] styleablej2 = new int[] {
        16842948, 16842996, 16842997, 16842999,
        16843000, 16843001, 16843002, 16843701,
        16843702, 2130968697, 2130968698, 2130968699,
        2130968769, 2130968884, 2130968885, 2130969092,
        2130969194, 2130969195, 2130969196, 2130969197,
        2130969198, 2130969199, 2130969200, 2130969201,
        2130969202, 2130969203, 2130969204, 2130969205,
        2130969206, 2130969207, 2130969208, 2130969209,
        2130969210, 2130969211, 2130969212, 2130969213,
        2130969214, 2130969215, 2130969216, 2130969217,
        2130969218, 2130969219, 2130969220, 2130969221,
        2130969222, 2130969223, 2130969224, 2130969225,
        2130969226, 2130969227, 2130969229, 2130969230,
        2130969231, 2130969232, 2130969233, 2130969234,
        2130969235, 2130969236, 2130969237, 2130969238,
        2130969239, 2130969241, 2130969242, 2130969243,
        2130969244, 2130969245, 2130969246, 2130969247,
        2130969248, 2130969249, 2130969252, 2130969257,
        2130969323, 2130969327, 2130969332, 2130969336
    };
    public static int[] styleablek2 = new int[] {
        16842927, 16842948, 16843046, 16843047,
        16843048, 2130968956, 2130968961, 2130969328,
        2130969536
    };
    public static int[] styleablel2 = new int[] {
        16842931, 16842996, 16842997, 16843137
    };
    public static int[] styleablem2 = new int[] {
        2130969134, 2130969138
    };
    public static int[] styleablen2 = new int[] {
        16843436, 16843437
    };
    public static int[] styleableo2 = new int[] {
        2130968681, 2130968682, 2130968683, 2130968684
    };
    public static int[] styleablep2 = new int[] {
        2130969282, 2130969283, 2130969284, 2130969285,
        2130969286, 2130969287
    };
    public static int[] styleableq2 = new int[] {
        16843296
    };
    public static int[] styleables2 = new int[] {
        16842964, 16843191, 16843192, 16843193,
        16843194, 16843237, 2130968688, 2130968689,
        2130968911, 2130968988, 2130969116, 2130969118,
        2130969119, 2130969120, 2130969122, 2130969123,
        2130969507, 2130969527, 2130969530, 2130969577, 2130969578
    };
    public static int[] styleableM2 = new int[] {
        2130968774, 2130969523, 2130969544
    };
    /**
     * Its last value, 2130969795, is below Integer.MAX_VALUE (2147483647) by 16,513,852, so it
     * fits in an int literal without an L suffix.
     */
    public static int[] styleableQ2 = new int[] {
        16843277, 2130968936, 2130968937, 2130968938,
        2130968939, 2130969434, 2130969493, 2130969793,
        2130969794, 2130969795
    };
    public static int[] styleableZ2 = new int[] {
        16843191, 16843192, 16843193, 16843194,
        2130969149, 2130969161, 2130969162, 2130969169,
        2130969170, 2130969174
    };
    public static int[] styleablek3 = new int[] {
        16843237, 2130968754, 2130968776, 2130968778,
        2130968779, 2130968780, 2130969507, 2130969527,
        2130969530, 2130969571, 2130969577, 2130969578
    };
    public static int[] styleablel3 = new int[] {
        2130968748, 2130969765
    };
    public static int[] styleableo3 = new int[] {
        2130968957, 2130968959, 2130968960, 2130968962
    };
    /**
     * Holds the same two values in the same order as styleablel3, in a separate array; 2130969765
     * alone also makes up styleablet5.
     */
    public static int[] styleablep3 = new int[] {
        2130968748, 2130969765
    };
    /**
     * The pair 2130969527, 2130969530 also occurs, in this order, inside styleableE, styleableZ,
     * styleablez1, styleables2, styleablek3, styleableU3, styleableb5 and styleableM5.
     */
    public static int[] styleables3 = new int[] {
        2130969527, 2130969530
    };
    /**
     * Differs from styleablez3 only in its first value (16843958 here, 16842804 there); both end
     * with 16844159 and 2130969261.
     */
    public static int[] styleablev3 = new int[] {
        16843958, 16844159, 2130969261
    };
    public static int[] styleablez3 = new int[] {
        16842804, 16844159, 2130969261
    };
    public static int[] styleableD3 = new int[] {
        2130968816, 2130969178
    };
    public static int[] styleableE3 = new int[] {
        2130969428, 2130969586, 2130969718
    };
    /**
     * Its first five values also appear in styleableJ3; the sixth, 16843232, does not, since
     * styleableJ3 passes from 16843231 straight to 16843233.
     */
    public static int[] styleableI3 = new int[] {
        16842766, 16842960, 16843156, 16843230,
        16843231, 16843232
    };
    public static int[] styleableJ3 = new int[] {
        16842754, 16842766, 16842960, 16843014,
        16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237,
        16843375, 2130968591, 2130968611, 2130968613,
        2130968660, 2130968888, 2130969122, 2130969123,
        2130969436, 2130969534, 2130969738
    };
    public static int[] styleableK3 = new int[] {
        16842926, 16843052, 16843053, 16843054,
        16843055, 16843056, 16843057, 2130969482,
        2130969579
    };
    /**
     * Six consecutive values, 2130969337 to 2130969342, so index i holds 2130969337 + i for i from
     * 0 to 5.
     */
    public static int[] styleableL3 = new int[] {
        2130969337, 2130969338, 2130969339, 2130969340,
        2130969341, 2130969342
    };
    public static int[] styleableM3 = new int[] {
        2130968662, 2130968663, 2130968968, 2130969365,
        2130969367, 2130969462, 2130969486, 2130969487,
        2130969488, 2130969755
    };
    public static int[] styleableN3 = new int[] {
        2130969438, 2130969441
    };
    public static int[] styleableO3 = new int[] {
        2130968666, 2130968924, 2130969186, 2130969343,
        2130969366, 2130969538
    };
    public static int[] styleableP3 = new int[] {
        2130968940, 2130969187
    };
    public static int[] styleableQ3 = new int[] {
        2130969627, 2130969628, 2130969629
    };
    public static int[] styleableR3 = new int[] {
        16843093, 16843097, 16843173, 2130969281,
        2130969527
    };
    public static int[] styleableS3 = new int[] {
        2130968688, 2130968988, 2130969147, 2130969148,
        2130969153, 2130969154, 2130969158, 2130969159,
        2130969160, 2130969172, 2130969173, 2130969174,
        2130969183, 2130969329
    };
    public static int[] styleableT3 = new int[] {
        2130969095, 2130969156, 2130969330
    };
    public static int[] styleableU3 = new int[] {
        16842931, 16842964, 16842973, 16843039,
        2130968720, 2130968959, 2130968960, 2130968979,
        2130968988, 2130969095, 2130969148, 2130969150,
        2130969152, 2130969153, 2130969154, 2130969155,
        2130969161, 2130969162, 2130969163, 2130969164,
        2130969165, 2130969166, 2130969167, 2130969171,
        2130969174, 2130969175, 2130969329, 2130969527,
        2130969530, 2130969580, 2130969581, 2130969582,
        2130969583, 2130969739
    };
    public static int[] styleableB4 = new int[] {
        2130968812, 2130969626
    };
    public static int[] styleableC4 = new int[] {
        2130968671, 2130968965, 2130968966, 2130968967,
        2130969260, 2130969319, 2130969326, 2130969371,
        2130969432, 2130969443, 2130969508, 2130969555,
        2130969556, 2130969557, 2130969558, 2130969559,
        2130969740, 2130969741, 2130969742
    };
    /**
     * Its first value, 16843126, is also the second value of styleablen5.
     */
    public static int[] styleableD4 = new int[] {
        16843126, 16843465, 2130969444
    };
    public static int[] styleableE4 = new int[] {
        2130969568
    };
    public static int[] styleableF4 = new int[] {
        16842972, 16843551, 2130969228, 2130969366, 2130969774
    };
    /**
     * Its only value, 2130969310, is also the middle value of styleablee1.
     */
    public static int[] styleableG4 = new int[] {
        2130969310
    };
    public static int[] styleableI4 = new int[] {
        2130969334, 2130969766
    };
    public static int[] styleableJ4 = new int[] {
        2130969446, 2130969452
    };
    public static int[] styleableK4 = new int[] {
        16842948, 16842987, 16842993, 2130969037,
        2130969038, 2130969039, 2130969040, 2130969041,
        2130969188, 2130969506, 2130969550, 2130969561
    };
    public static int[] styleableL4 = new int[] {
        2130969142
    };
    public static int[] styleableN4 = new int[] {
        2130968707
    };
    public static int[] styleableP4 = new int[] {
        16842970, 16843039, 16843296,
        16843364, 2130968818, 2130968879, 2130968941,
        2130969091, 2130969124, 2130969185, 2130969489,
        2130969490, 2130969517, 2130969518, 2130969584,
        2130969593, 2130969775
    };
    /**
     * Ten values from the run 2130968906 to 2130968916 with 2130968911 left out; that missing
     * value appears in styleables2.
     */
    public static int[] styleableQ4 = new int[] {
        2130968906, 2130968907, 2130968908, 2130968909,
        2130968910, 2130968912, 2130968913, 2130968914,
        2130968915, 2130968916
    };
    public static int[] styleableb5 = new int[] {
        2130968895, 2130968896, 2130968897, 2130968898,
        2130968899, 2130968900, 2130968901, 2130969527,
        2130969530, 2130969577, 2130969578
    };
    public static int[] styleablec5 = new int[] {
        16842766, 16842788, 16843078, 16843486,
        16843487, 2130969093, 2130969094, 2130969181,
        2130969182, 2130969700, 2130969701, 2130969702,
        2130969703, 2130969704, 2130969708, 2130969709,
        2130969710, 2130969714, 2130969744, 2130969745,
        2130969746, 2130969748
    };
    public static int[] styleabled5 = new int[] {
        2130969547, 2130969548, 2130969549
    };
    public static int[] styleablee5 = new int[] {
        16843039, 2130968612, 2130968664,
        2130968685, 2130968688, 2130968689, 2130968988,
        2130969320
    };
    public static int[] styleablen5 = new int[] {
        16842930, 16843126, 16843131, 16843362,
        2130969477
    };
    public static int[] styleableo5 = new int[] {
        16842960, 2130968886
    };
    public static int[] styleablep5 = new int[] {
        16843036, 16843156, 16843157, 16843158,
        16843532, 16843533
    };
    public static int[] styleableq5 = new int[] {
        16843161
    };
    public static int[] styleabler5 = new int[] {
        2130968942
    };
    public static int[] styleables5 = new int[] {
        16843044, 16843045, 16843074, 2130969539,
        2130969554, 2130969594, 2130969595, 2130969597,
        2130969705, 2130969706, 2130969707, 2130969743,
        2130969751, 2130969752
    };
    public static int[] styleablet5 = new int[] {
        2130969765
    };
    public static int[] styleableu5 = new int[] {
        16842754, 16842994, 16843087
    };
    /**
     * Holds 26 values from the run 2130969598 to 2130969625 with 2130969620 and 2130969622 left
     * out, so index 21 holds 2130969619 and index 22 jumps to 2130969621.
     */
    public static int[] styleablev5 = new int[] {
        2130969598, 2130969599, 2130969600, 2130969601,
        2130969602, 2130969603, 2130969604, 2130969605,
        2130969606, 2130969607, 2130969608, 2130969609,
        2130969610, 2130969611, 2130969612, 2130969613,
        2130969614, 2130969615, 2130969616, 2130969617,
        2130969618, 2130969619, 2130969621, 2130969623,
        2130969624, 2130969625
    };
    public static int[] styleablew5 = new int[] {
        16842901, 16842902, 16842903, 16842904,
        16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165,
        2130969075, 2130969084, 2130969630, 2130969686
    };
    public static int[] styleableK5 = new int[] {
        2130969681
    };
    public static int[] styleableM5 = new int[] {
        16842766, 16842906, 16843039, 16843071,
        16843088, 2130968724, 2130968725, 2130968726,
        2130968727, 2130968728, 2130968729, 2130968730,
        2130968731, 2130968732, 2130968733, 2130968734,
        2130968917, 2130968918, 2130968919, 2130968920,
        2130968921, 2130968922, 2130968996, 2130968997,
        2130968998, 2130968999, 2130969000, 2130969001,
        2130969005, 2130969006, 2130969007, 2130969008,
        2130969009, 2130969010, 2130969011, 2130969014,
        2130969097, 2130969098, 2130969099, 2130969100,
        2130969105, 2130969106, 2130969107, 2130969108,
        2130969457, 2130969458, 2130969459, 2130969460,
        2130969461, 2130969470, 2130969471, 2130969472,
        2130969479, 2130969480, 2130969481, 2130969527,
        2130969530, 2130969563, 2130969564, 2130969565,
        2130969566, 2130969567, 2130969590, 2130969591,
        2130969592
    };
    public static int[] styleableY6 = new int[] {
        16842804, 2130969002, 2130969003
    };
    /**
     * Contains the six consecutive values 2130968889 to 2130968894 also found in styleablea, along
     * with 2130969279, 2130969477, 2130969585 and 2130969717 from that same array.
     */
    public static int[] styleablec7 = new int[] {
        16842927, 16843072, 2130968742, 2130968826, 2130968827,
        2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894,
        2130969279, 2130969280, 2130969321, 2130969329, 2130969426, 2130969427,
        2130969477, 2130969585, 2130969587, 2130969588, 2130969717, 2130969721,
        2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969728, 2130969729
    };
    public static int[] styleabled7 = new int[] {
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
        16843087, 2130968688
    };
    public static int[] styleablee7 = new int[] {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969753
    };
    public static int[] styleablef7 = new int[] {
        16842960, 2130968678, 2130968882, 2130968883,
        2130968983, 2130969187, 2130969363, 2130969462,
        2130969562, 2130969754, 2130969756
    };
    /**
     * Its first value, 2130968886, is also the second value of styleableo5.
     */
    public static int[] styleableg7 = new int[] {
        2130968886, 2130969502, 2130969503, 2130969504, 2130969505
    };
    public static int[] styleableh7 = new int[] {
        16842752, 16842970, 2130969448, 2130969451, 2130969697
    };
    /**
     * Ends with 2130968688 and 2130968689, the same adjacent pair found in styleablez1,
     * styleables2 and styleablee5.
     */
    public static int[] styleablei7 = new int[] {
        16842964, 2130968688, 2130968689
    };
    /**
     * Its single value 16842948 opens styleablem1, styleablen1, styleablep1, styleablej2 and
     * styleableK4, and is the second value of styleablek2.
     */
    public static int[] styleablej7 = new int[] {
        16842948
    };
    /**
     * Its middle value, 16842994, is also the first value of styleableg and the second of
     * styleableu5.
     */
    public static int[] styleablek7 = new int[] {
        16842960, 16842994, 16842995
    };
}
