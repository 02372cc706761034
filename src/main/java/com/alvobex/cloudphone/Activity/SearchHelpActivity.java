/*
 * Displays the help page opened from the search screen's help link: it sets the layout, shows the
 * device-help string as the title, and makes the back text close the activity, which returns to
 * the previous screen.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvobex.cloudphone.R;

public class SearchHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_help);
        TextView title = (TextView) findViewById(R.id.title);
        TextView back = (TextView) findViewById(R.id.back);
        title.setText(getString(R.string.howdevice));
        back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
