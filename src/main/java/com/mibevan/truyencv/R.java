package com.mibevan.truyencv;

public final class R {

    public static final class anim {
    }

    public static final class animator {
    }

    public static final class array {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class font {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
    }

    public static final class menu {
    }

    public static final class mipmap {
    }

    public static final class plurals {
    }

    public static final class raw {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] attrIdsA = {2130968641, 2130968642, 2130968643, 2130968649, 2130968650, 2130968651, 2130968652};
        public static final int[] attrIdsB = {16843087, 2130968780};
        public static final int[] attrIdsC = {2130968842, 2130968969, 2130969954};
        public static final int[] attrIdsD = {16843087, 16843296};
        public static final int[] attrIdsE = {2130969160, 2130969436, 2130969443};
        public static final int[] attrIdsF = {16842901, 16842904, 2130969213, 2130969357, 2130969565};
        public static final int[] attrIdsG = {16842930, 16843087};
        public static final int[] attrIdsH = {16843087};
        public static final int[] attrIdsI = {2130968787, 2130969047, 2130969164, 2130969748, 2130969751, 2130969753, 2130969758, 2130969759, 2130969764, 2130969765};
        public static final int[] attrIdsJ = {2130969047, 2130969164, 2130969627, 2130969717, 2130969749, 2130969750, 2130969752, 2130969753, 2130969760, 2130969761, 2130969762, 2130969763, 2130969766, 2130969767};
        public static final int[] attrIdsK = {2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130969036};
        public static final int[] attrIdsL = {2130969017, 2130969115, 2130969468, 2130969481};
        public static final int[] attrIdsM = {2130969108, 2130969109, 2130969110, 2130969111, 2130969112};
        public static final int[] attrIdsN = {2130968996, 2130969444, 2130969474, 2130969985};
    }

    public static final class xml {
    }
}
