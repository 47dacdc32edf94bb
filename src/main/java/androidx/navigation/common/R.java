package androidx.navigation.common;

public final class R {

    public static final class attr {
    }

    public static final class styleable {

        public static final int[] a = {16842960, 2130969000, 2130969059, 2130969070, 2130969268, 2130969585, 2130969586,
                2130969587, 2130969588, 2130969589, 2130969625};

        public static final int[] b = {16842755, 16843245, 2130968654, 2130969539};

        public static final int[] c = {16844014, 2130968578, 2130969467, 2130969949};

        public static final int[] d = {2130969709};

        public static final int[] e = {16842753, 16842960, 2130969632};
    }
}
