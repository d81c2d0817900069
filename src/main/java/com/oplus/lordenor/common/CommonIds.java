package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonIds {
    public static int secondToolbar = R.id.second_toolbar;
}
