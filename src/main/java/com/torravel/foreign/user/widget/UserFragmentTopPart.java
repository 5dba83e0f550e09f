/*
 * A layout that inflates the user header into itself and binds its avatar image, account name and
 * email text views so the code that owns it can fill them.
 */
package com.torravel.foreign.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qnniu.masaru.R;

public class UserFragmentTopPart extends RelativeLayout {
    @BindView(R.id.avatarIv)
    ImageView avatarIv;
    @BindView(R.id.accountNameTv)
    TextView accountNameTv;
    @BindView(R.id.emailTv)
    TextView emailTv;

    public UserFragmentTopPart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout, so binding looks up the three views
        // among its own new children.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.user_fragment_user_top, this, true));
    }
}
