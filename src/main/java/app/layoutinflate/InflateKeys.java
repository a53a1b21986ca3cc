package app.layoutinflate;

import com.ximalaya.ting.android.car.dg.R;

/**
 * View tag keys set by the layout inflation aspect.
 */
public class InflateKeys {
    /** Tag key of the layout resource id a view was inflated from. */
    public static final int common_key_mark_inflate_layout_name = R.id.common_key_mark_inflate_layout_name;

    private InflateKeys() {
    }
}
