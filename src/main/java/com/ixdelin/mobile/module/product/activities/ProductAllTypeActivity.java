package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.fragments.TypeModuleFragment;

/**
 * All product types (TypeModuleFragment), whose title bar shows the title of extra "title".
 */
public class ProductAllTypeActivity extends BaseActivity {

    /**
     * The title is set from the extra on every creation, including recreation, while the fragment
     * is added only on the first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_all_type);
        // On recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new TypeModuleFragment()).commit();
        }
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
    }
}
