/*
 * Holds the Firebase node name and the child keys used to store a geet record.
 */
package org.valsaren.valsaren.data;

public final class geetContract
{

    public static abstract class geetEntry
    {
        /**
         * Top-level node; the fields below are child keys under each record.
         */
        public static final String parentName = "geet";

        public static final String geetName       = "geetName";
        public static final String geetNative     = "geetNative";
        public static final String geetEng        = "geetEng";
        public static final String geetMeaning    = "geetMeaning";
        public static final String category    = "category";
        public static final String language     = "language";
        public static final String geetUrl      = "geetUrl";
    }

}
