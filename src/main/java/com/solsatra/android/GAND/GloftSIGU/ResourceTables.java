/*
 * Static data only, with no methods: nested short, int and String arrays built when the class is
 * initialised. Four fields have 12 entries each (commandFlags, resourcePaths, resourcePathsAlt and
 * stages). All sixteen entryTable fields hold five-value rows, and each table's first row starts
 * with 0. Fields without final can be reassigned, and the contents of every array, final or not,
 * can be overwritten for all readers.
 */
package com.solsatra.android.GAND.GloftSIGU;

/**
 * Declared final, so it cannot be subclassed; Java supplies a public no-argument constructor, but
 * every field is static, so an instance holds no data.
 */
public final class ResourceTables {
    /**
     * Fourteen rows of different lengths, and rows 8, 10 and 11 have length zero. Row 6 is the run
     * 49 to 60, and row 13 holds 49, 50, 51 and 53 from it. Rows 4 and 5 are both {6, 7}, which
     * also ends rows 7 and 9. The final modifier fixes only the outer reference, not the shorts
     * inside.
     */
    final static short[][] opcodeSeqs = new short[][] {
        {62, 21, 24, 25, 29, 30},
        {38, 39, 42, 36, 133, 25, 20, 30},
        {32, 9, 10},
        {9, 10},
        {6, 7},
        {6, 7},
        {49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60},
        {40, 18, 6, 7},
        new short[0], // empty tuple
        {61, 6, 7},
        new short[0], // empty tuple
        new short[0], // empty tuple
        {36},
        {49, 50, 51, 53}
    };

    /**
     * Sections 5, 9, 14, 15 and 25 hold no rows. Row lengths vary, yet in every row shown the
     * first value fixes the length: 5, 6 and 8 give three values, 7 and 9 give five, and 11 and 12
     * give seven. Each row starting with 6 is directly followed by one starting with 7, and each
     * starting with 8 by one starting with 9. Expressions such as MENU_Y + 18 - 1 are evaluated as
     * int before the cast narrows them, so a result outside -32768 to 32767 would wrap.
     */
    static short[][][] scriptCommands = new short[][][] {
        // Section 0
        {
            {6, 0, 0}, {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT},
            {5, 1, 0}, {2, 1, 13, 5, (short) LayoutConstants.FOOTER_OFFSET, 36},
            {6, 0, 0}, {7, (short) LayoutConstants.CENTER_X, (short) LayoutConstants.FOOTER_OFFSET, (short) LayoutConstants.SCREEN_WIDTH, 10},
            {6, -1, 0}, {7, (short) LayoutConstants.CENTER_X, (short) LayoutConstants.FOOTER_OFFSET, (short) LayoutConstants.SCREEN_WIDTH, 10}
        },
        // Section 1
        {
            {8, -19372, 10527}, {9, 0, 123, (short) LayoutConstants.CONTENT_WIDTH, 92},
            {11, -1, 1, 22, 0, 123, 0},
            {11, -1, 1, 23, 0, 215, 0},
            {5, 0, 0}, {4, 5, 165, 6},
            {12, 1, 1, 41, (short) (LayoutConstants.CONTENT_WIDTH + 0 - 15), 215, 0},
            {25, 3, 109}
        },
        // Section 2
        {
            {23, 20, 10},
            {11, 1, 1, 3, (short) LayoutConstants.SCROLLBAR_X, 40, 0},
            {12, 1, 1, 147, 75, (short) LayoutConstants.SCROLLBAR_Y, 0},
            {12, 1, 1, 182, 75, (short) LayoutConstants.SCROLLBAR_Y, 0},
            {12, 1, 1, 144, 125, (short) LayoutConstants.PROGRESS_Y, 0},
            {12, 1, 1, 180, 125, (short) LayoutConstants.PROGRESS_Y, 0},
            {12, 1, 1, 146, 175, (short) LayoutConstants.HINT_Y, 0},
            {12, 1, 1, 184, 175, (short) LayoutConstants.HINT_Y, 0},
            {32, 0, 0},
            {33, 0, (short) GameEngine.SCREEN_CENTER_X, 5, 17},
            {29, 50, 280, 150, 40},
            {12, 1, 1, 182, 75, (short) LayoutConstants.SCROLLBAR_Y, 0},
            {12, 1, 1, 180, 125, (short) LayoutConstants.PROGRESS_Y, 0},
            {12, 1, 1, 184, 175, (short) LayoutConstants.HINT_Y, 0},
            {29, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT}
        },
        // Section 3
        {
            {13, 0, 2}
        },
        // Section 4
        {
            {0, 2}
        },
        // Section 5
        new short[0][], // empty
        // Section 6
        {
            {8, -28544, -32513}, {9, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, (short) LayoutConstants.LIST_INNER_WIDTH, 160},
            {5, 0, 1},
            {4, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, 20}
        },
        // Section 7
        {
            {8, -28544, -32513}, {9, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, (short) LayoutConstants.LIST_INNER_WIDTH, 160},
            {5, 0, 1},
            {4, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, 20}
        },
        // Section 8
        {
            {8, -28544, -32513}, {9, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, (short) LayoutConstants.LIST_INNER_WIDTH, 160},
            {5, 0, 1},
            {4, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, 20}
        },
        // Section 9
        new short[0][], // empty
        // Section 10
        {
            {8, -28544, -32513}, {9, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, (short) LayoutConstants.LIST_INNER_WIDTH, 160},
            {5, 0, 1},
            {4, (short) LayoutConstants.LIST_MARGIN_X, (short) LayoutConstants.LIST_MARGIN_Y, 20},
            {11, 0, 0, 0, (short) GameEngine.SCREEN_CENTER_X, (short) GameEngine.SCREEN_CENTER_Y, 0}
        },
        // Section 11
        {
            {-1, 0, 0}
        },
        // Section 12
        {
            {8, -19372, 10527}, {9, 0, (short) LayoutConstants.MENU_Y, (short) LayoutConstants.CONTENT_WIDTH, 18},
            {6, 255, -15533}, {7, 0, (short) LayoutConstants.MENU_Y, (short) LayoutConstants.CONTENT_WIDTH, 1},
            {7, 0, (short) (LayoutConstants.MENU_Y + 18 - 1), (short) LayoutConstants.CONTENT_WIDTH, 1},
            {5, 0, 1}, {21, (short) LayoutConstants.MENU_Y, 23}
        },
        // Section 13
        {
            {11, 1, 1, 0, 0, (short) (GameEngine.SCREEN_HEIGHT - 8), 0}
        },
        // Section 14
        new short[0][], // empty
        // Section 15
        new short[0][], // empty
        // Section 16
        {
            {-1, -1, -1}
        },
        // Section 17
        {
            {8, 32512, 0}, {9, 0, (short) LayoutConstants.POPUP_TOP, (short) GameEngine.SCREEN_WIDTH, 170}
        },
        // Section 18
        {
            {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT}
        },
        // Section 19
        {
            {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT}
        },
        // Section 20
        {
            {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT}
        },
        // Section 21
        {
            {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT}
        },
        // Section 22
        {
            {6, 0, 0}, {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT},
            {5, 1, 0}, {10, (short) GameEngine.SCREEN_CENTER_X, (short) GameEngine.SCREEN_CENTER_Y, 3},
            {5, 1, 1}, {0, 3}
        },
        // Section 23
        {
            {6, 0, 0}, {7, 0, 0, (short) GameEngine.SCREEN_WIDTH, (short) GameEngine.SCREEN_HEIGHT}
        },
        // Section 24
        {
            {26}
        },
        // Section 25
        new short[0][] // empty
    };

    /**
     * Twelve pairs in three blocks of four: indices 0–3 hold {0, 0}, 4–7 hold {2, 0} and 8–11 hold
     * {0, 1}, so index 5, for example, yields {2, 0}.
     */
    final static int[][] commandFlags = new int[][] {
        {0, 0}, {0, 0}, {0, 0}, {0, 0}, {2, 0}, {2, 0}, {2, 0}, {2, 0}, {0, 1}, {0, 1}, {0, 1}, {0, 1}
    };

    /**
     * Index i holds "/" followed by 22 + i, so index 0 is "/22" and index 11 is "/33"; any index
     * outside 0–11 throws ArrayIndexOutOfBoundsException.
     */
    final static String[] resourcePaths = new String[] {
        "/22", "/23", "/24", "/25", "/26", "/27", "/28", "/29", "/30", "/31", "/32", "/33"
    };

    /**
     * Index i holds "/" followed by 10 + i, always 12 below resourcePaths at the same index: index
     * 0 gives "/10" against "/22". Together the two arrays cover 10 to 33 without overlap.
     */
    final static String[] resourcePathsAlt = new String[] {
        "/10", "/11", "/12", "/13", "/14", "/15", "/16", "/17", "/18", "/19", "/20", "/21"
    };

    /**
     * The fifth value is -1, 0 or a code, and every such code here matches the first value of
     * another row in this table. Following matches from 1016 gives 1017, then 1018, then 1000,
     * whose fifth value is -1. The third value is 0 except 2000 for code 7 and 3000 for 1061, and
     * the fourth can be negative.
     */
    static short[][] entryTableA = new short[][] {
        {0, 0, 0, 0, -1}, {1, 8, 0, 20, -1}, {2, 8, 0, 20, -1}, {6, 44, 0, 0, 0},
        {1005, 0, 0, 0, -1}, {1006, 0, 0, 0, -1}, {1008, 0, 0, 60, -1}, {7, 48, 2000, 0, -1},
        {1043, 181, 0, 0, 0}, {1045, 244, 0, 20, -1}, {1052, 158, 0, 0, -1},
        {1038, 276, 0, 0, 0}, {1039, 122, 0, 0, 1041}, {1040, 153, 0, 0, 1041},
        {1041, 155, 0, 0, -1}, {1042, 159, 0, 0, 1041},
        {1001, 20, 0, 0, 1002}, {1002, 28, 0, 0, -1}, {1004, 36, 0, 0, 1002}, {1011, 28, 0, 0, -1},
        {19, 296, 0, 0, 0}, {21, 259, 0, -64, 0}, {22, 259, 0, -80, 0},
        {1000, 0, 0, 0, -1}, {1013, 0, 0, 0, 1000}, {1014, 0, 0, 0, 1000}, {1015, 0, 0, 0, 1000},
        {1016, 0, 0, 0, 1017}, {1017, 0, 0, 0, 1018}, {1018, 0, 0, 0, 1000},
        {1021, 84, 0, 0, 1006}, {1033, 116, 0, 4, -1}, {1022, 72, 0, 20, 0},
        {1023, 76, 0, 20, -1}, {1024, 60, 0, 0, 0}, {1025, 0, 0, 0, 1000},
        {1026, 0, 0, 0, 1000}, {1027, 0, 0, 0, 1000}, {1028, 0, 0, 0, 1000},
        {1035, 0, 0, 0, -1}, {18, 56, 0, -16, 1031}, {1031, 64, 0, 0, 0},
        {1044, 226, 0, 0, -1}, {2000, 202, 0, 0, -1},
        {1047, 234, 0, 0, -1}, {1061, 0, 3000, 0, 0},
        {1067, 285, 0, 0, 0}, {1069, 308, 0, 0, 0}
    };

    /**
     * A fifth value can match its own row here: 14 leads to 15, whose fifth value is again 15, so
     * following matches from 14 stays at 15. Code 1032 matches itself the same way. A chain that
     * does end runs 1004 to 1003 to 1002, which has -1.
     */
    static short[][] entryTableB = new short[][] {
        {0, 0, 0, 0, -1}, {3, 8, 0, 4, -1}, {4, 8, 0, 10, -1}, {2, 8, 0, 14, -1},
        {1005, 0, 0, 0, -1}, {1001, 20, 0, 0, 1002}, {1002, 28, 0, 0, -1},
        {1004, 36, 0, 0, 1003}, {1003, 28, 0, 0, 1002},
        {1006, 0, 0, 0, -1}, {6, 44, 0, 0, 0}, {14, 260, 1500, 0, 15}, {15, 8, 0, 10, 15},
        {7, 48, 0, 0, -1}, {13, 0, 0, 0, -1}, {16, 8, 0, 11, -1},
        {1030, 76, 0, 4, -1}, {1000, 0, 0, 0, -1}, {19, 56, 0, -16, 0},
        {1038, 241, 0, 0, 1041}, {1039, 241, 0, 0, 1041}, {1041, 0, 0, 0, 0},
        {1021, 84, 0, 0, 13}, {1033, 116, 0, 4, -1}, {1024, 60, 0, 0, 0},
        {18, 56, 0, -16, 1031}, {1031, 64, 0, 0, 0}, {1032, 219, 0, 0, 1032}, {1046, 230, 0, 8, -1},
        {1055, 124, 0, 4, -1}, {1068, 28, 0, 0, -1}, {1048, 134, 0, 10, -1}, {1049, 155, 0, 0, -1}
    };

    /**
     * Every fifth value here is -1 or 0. Code 1048 also occurs in B, but its second value is 142
     * here and 134 there, so a code's values depend on the table it is read from.
     */
    static short[][] entryTableC = new short[][] {
        {0, 0, 0, 0, -1}, {13, 0, 0, 0, -1}, {2, 0, 0, 13, -1},
        {1062, 16, 0, 0, 0}, {1064, 41, 0, 0, 0}, {1065, 33, 0, 0, 0}, {1063, 16, 0, 0, 0},
        {1066, 0, 0, 0, 0}, {7, 0, 0, 0, -1}, {1048, 142, 0, 10, -1},
        {1049, 155, 0, 0, -1}
    };

    /**
     * Most rows carry 179 as second value; fifth-value matches run 1012 to 1007, and 1004 to 1003
     * to 1002, each ending with -1.
     */
    static short[][] entryTableD = new short[][] {
        {0, 179, 0, 0, -1}, {2, 276, 0, 10, -1}, {1005, 179, 0, 0, -1}, {1001, 179, 0, 0, 1002},
        {1002, 179, 0, 0, -1}, {1004, 187, 0, 0, 1003}, {1003, 179, 0, 0, 1002},
        {1007, 187, 0, 0, -1}, {1012, 179, 200, 0, 1007}, {1006, 179, 0, 0, -1},
        {6, 43, 0, 0, 0}, {7, 47, 0, 0, -1},
        {13, 179, 0, 0, -1}, {16, 276, 0, 11, -1}, {19, 55, 0, -16, 0},
        {1055, 276, 0, 4, -1}, {1068, 179, 0, 0, -1}
    };

    /**
     * Same first values as D minus 1007 and 1012. Here 1003 ends with -1, whereas in D it
     * continues to 1002, so identical codes can chain differently per table.
     */
    static short[][] entryTableE = new short[][] {
        {0, 0, 0, 0, -1}, {2, 8, 0, 10, -1}, {1005, 0, 0, 0, -1}, {1001, 0, 0, 0, 1002},
        {1002, 0, 0, 0, -1}, {1004, 36, 0, 0, 1003}, {1003, 92, 0, 0, -1},
        {1006, 0, 0, 0, -1}, {6, 44, 0, 0, 0}, {7, 48, 0, 0, -1}, {13, 0, 0, 0, -1},
        {16, 8, 0, 11, -1}, {19, 56, 0, -16, 0}, {1055, 8, 0, 4, -1}, {1068, 28, 0, 0, -1}
    };

    /**
     * Same fifteen first values as E, except that 16 and 19 are replaced by 1050 and 1051.
     */
    static short[][] entryTableF = new short[][] {
        {0, 134, 0, 0, -1}, {2, 142, 0, 10, -1}, {1005, 134, 0, 0, -1}, {1001, 134, 0, 0, 1002},
        {1002, 134, 0, 0, -1}, {1004, 155, 0, 0, 1003}, {1003, 134, 0, 0, -1},
        {1006, 134, 0, 0, -1}, {6, 134, 0, 0, 0}, {7, 312, 0, 0, -1}, {13, 134, 0, 0, -1},
        {1050, 219, 0, 0, -1}, {1051, 171, 0, 0, -1}, {1055, 142, 0, 4, -1}, {1068, 134, 0, 0, -1}
    };

    /**
     * The third value is nonzero only for 13 (500), 1053 (1500) and 1054 (3500), and these chain
     * 1053 to 1054 to 13, which ends with -1.
     */
    static short[][] entryTableG = new short[][] {
        {0, 235, 0, 0, -1}, {2, 304, 0, 20, -1}, {1006, 243, 0, 0, -1},
        {6, 242, 0, 0, 0}, {7, 47, 0, 0, -1}, {13, 235, 500, 0, -1},
        {1053, 244, 1500, 0, 1054}, {1054, 260, 3500, 0, 13},
        {1055, 304, 0, 4, -1}, {1068, 235, 0, 0, -1}
    };

    /**
     * Every row here has -1 as its second value.
     */
    static short[][] entryTableH = new short[][] {
        {0, -1, 0, 0, -1}, {1, -1, 0, 1, -1}, {7, -1, 0, 0, -1}
    };

    /**
     * Same three first values as entryTableJ (0, 1000, 1001), but with -1 instead of 0 as second
     * value.
     */
    static short[][] entryTableI = new short[][] {
        {0, -1, 0, 0, -1}, {1000, -1, 0, 0, -1}, {1001, -1, 0, 0, -1}
    };

    static short[][] entryTableJ = new short[][] {
        {0, 0, 0, 0, -1}, {1000, 0, 0, 0, -1}, {1001, 0, 0, 0, -1}
    };

    /**
     * After the 0 row the codes run 2001 to 2003; only 2001 has a nonzero fourth value (16), and
     * only the last row has -1 as second value.
     */
    static short[][] entryTableK = new short[][] {
        {0, 7, 0, 0, -1}, {2001, 7, 0, 16, -1}, {2002, 12, 0, 0, -1}, {2003, -1, 0, 0, -1}
    };

    /**
     * Fifth values lead 1005 to 1058, 1004 to 1048, 1001 to 1002 and 1021 to 13, each of which
     * ends with -1.
     */
    static short[][] entryTableL = new short[][] {
        {0, 134, 0, 0, -1}, {2, 142, 0, 10, -1}, {1005, 134, 0, 0, 1058}, {1001, 134, 0, 0, 1002},
        {1002, 134, 0, 0, -1}, {1004, 155, 0, 0, 1048}, {1048, 134, 0, 10, -1}, {1006, 134, 0, 0, -1}, {1058, 134, 0, 0, -1},
        {6, 44, 0, 0, 0}, {7, 134, 0, 0, -1}, {13, 134, 0, 0, -1}, {16, 142, 0, 4, -1},
        {19, 227, 0, 0, 0}, {1021, 163, 0, 0, 13}, {1033, 116, 0, 4, -1}, {1049, 155, 0, 0, -1}
    };

    /**
     * Code 1058 ends with -1 and is matched directly by 1005, 1002, 1003 and 1057, so 1001 reaches
     * it through 1002 and 1004 through 1003.
     */
    static short[][] entryTableM = new short[][] {
        {0, 264, 0, 0, -1}, {2, 272, 0, 10, -1}, {13, 264, 0, 0, -1}, {1005, 296, 0, 0, 1058},
        {1001, 296, 0, 0, 1002}, {1002, 296, 0, 0, 1058}, {1004, 296, 0, 0, 1003},
        {1003, 264, 500, 0, 1058}, {1006, 264, 0, 0, -1}, {7, 264, 0, 0, -1},
        {1057, 280, 0, 0, 1058}, {1058, 296, 0, 0, -1}, {1059, 280, 0, 0, -1}, {1060, 264, 0, 0, -1}
    };

    /**
     * Fifth values are only -1, 0, 1002 and 1003, and both matched codes end with -1.
     */
    static short[][] entryTableN = new short[][] {
        {0, 296, 0, 0, -1}, {2, 272, 0, 10, -1}, {1005, 264, 0, 0, -1},
        {1001, 264, 0, 0, 1002}, {1002, 264, 0, 0, -1}, {1004, 296, 0, 0, 1003},
        {1003, 296, 0, 0, -1}, {1006, 264, 0, 0, -1}, {6, 264, 0, 0, 0},
        {7, 264, 0, 0, -1}, {13, 296, 0, 0, -1}, {16, 272, 0, 11, -1},
        {1059, 280, 0, 0, -1}, {1060, 264, 0, 0, -1}, {19, 264, 0, 0, -1}
    };

    /**
     * Fifth values run 1005 to 1053 to 1054; code 13 is the only row with a nonzero third value
     * (1000).
     */
    static short[][] entryTableO = new short[][] {
        {0, 264, 0, 0, -1}, {2, 272, 0, 10, -1}, {1005, 264, 0, 0, 1053}, {1006, 264, 0, 0, -1},
        {6, 264, 0, 0, 0}, {7, 264, 0, 0, -1}, {13, 264, 1000, 0, -1},
        {1053, 280, 0, 0, 1054}, {1054, 280, 0, 0, 1003}
    };

    /**
     * A single row, equal to the first row of tables A, B, C, E and J.
     */
    static short[][] entryTableP = new short[][] {
        {0, 0, 0, 0, -1}
    };

    /**
     * Filled in the static block below and not final. It holds 12 entries of three pairs each.
     * First values run 1 to 12, and second values stay between 0 and 5 except for 11, which pairs
     * with 300 or 400. Entries 3, 7 and 11 are identical.
     */
    static short[][][] stages;

    static {
        int[][] stageTable = new int[][] {
            {75, 8, 10000, 13, 1, 5, 100},
            {75, 30, 60, 14, 1, 18, 50},
            {200, 8, 30, 13, 1, 5, 100}
        };

        // Stage definitions: array of [N][2] short arrays
        stages = new short[][][] {
            {{1, 0}, {5, 2}, {8, 3}},
            {{1, 0}, {9, 3}, {10, 3}},
            {{3, 0}, {5, 2}, {6, 4}},
            {{4, 0}, {12, 0}, {11, 300}},
            {{1, 0}, {8, 2}, {7, 5}},
            {{1, 0}, {6, 5}, {11, 400}},
            {{1, 0}, {5, 3}, {10, 3}},
            {{4, 0}, {12, 0}, {11, 300}},
            {{8, 3}, {6, 4}, {7, 5}},
            {{5, 3}, {12, 0}, {11, 400}},
            {{7, 3}, {8, 3}, {6, 3}},
            {{4, 0}, {12, 0}, {11, 300}}
        };
    }
}
