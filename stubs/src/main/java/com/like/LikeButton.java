// Stand-in for LikeButton (com.like), which is not served: a star that is filled while liked. A tap
// flips it and tells the listener; setLiked only changes the star.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Extends ImageView in this stub, while the library's LikeButton is a FrameLayout that holds the
 * icon and its animation views.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener == null) return;
        if (liked) likeListener.liked(this);
        else likeListener.unLiked(this);
    }
}
