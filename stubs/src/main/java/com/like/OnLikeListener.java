// Stand-in for LikeButton (com.like), which is not served: hears the user turn a LikeButton on or off.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
