/*
 * Resolves a room's stored picture id to a bundled drawable and sets it on an ImageView; both
 * loaders go through querLocalId, the small one with size 1 and the big one with size 2.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.widget.ImageView;

import com.aliyun.iot.ilop.page.device.R;

public class RoomImgLoadUtils {

    public static final void loadRoomImageSmall(ImageView imageView, String  localPicId) {
        imageView.setImageResource(querLocalId(1,localPicId));
    }

    public static final void loadRoomImageBig(ImageView imageView, String  localPicId) {
        imageView.setImageResource(querLocalId(2,localPicId));
    }

    public static final int querLocalId(int imgPicSize, String localPicId) {
        // Size 1 picks the card drawables, and any other size, not just 2, picks the matching _big
        // drawables; for example, querLocalId(2, "room_card_img_study") gives
        // room_card_img_study_big.
        if (imgPicSize == 1) {
            // Each comparison calls equals on the constant, so a null id, like any unknown id,
            // falls through to the default picture.
            if ("room_card_img_living".equals(localPicId)) {
                return R.drawable.room_card_img_living;
            } else if ("room_card_img_master".equals(localPicId)) {
                return R.drawable.room_card_img_master;
            } else if ("room_card_img_second".equals(localPicId)) {
                return R.drawable.room_card_img_second;
            } else if ("room_card_img_study".equals(localPicId)) {
                return R.drawable.room_card_img_study;
            } else if ("room_card_img_dining".equals(localPicId)) {
                return R.drawable.room_card_img_dining;
            } else if ("room_card_img_kitchen".equals(localPicId)) {
                return R.drawable.room_card_img_kitchen;
            } else if ("room_card_img_default".equals(localPicId)) {
                return R.drawable.room_card_img_default;
            } else {
                return R.drawable.room_card_img_default;
            }
        } else {
            // Each known id maps to the drawable of the same name plus _big, so a new room picture
            // needs a branch here and one in the small branch above.
            if ("room_card_img_living".equals(localPicId)) {
                return R.drawable.room_card_img_living_big;
            } else if ("room_card_img_master".equals(localPicId)) {
                return R.drawable.room_card_img_master_big;
            } else if ("room_card_img_second".equals(localPicId)) {
                return R.drawable.room_card_img_second_big;
            } else if ("room_card_img_study".equals(localPicId)) {
                return R.drawable.room_card_img_study_big;
            } else if ("room_card_img_dining".equals(localPicId)) {
                return R.drawable.room_card_img_dining_big;
            } else if ("room_card_img_kitchen".equals(localPicId)) {
                return R.drawable.room_card_img_kitchen_big;
            } else if ("room_card_img_default".equals(localPicId)) {
                return R.drawable.room_card_img_default_big;
            } else {
                return R.drawable.room_card_img_default_big;
            }
        }
    }

}
