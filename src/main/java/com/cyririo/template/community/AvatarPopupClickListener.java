/*
 * Handles the three buttons of the avatar photo menu held in the owning PersonalFragment's
 * avatarPopup. Every click first closes the popup. It then starts the camera or the gallery for a
 * result that the fragment receives; cancel and any other view only close it.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.cyririo.escn.R;

import java.util.Date;

/**
 * 头像弹出菜单的点击监听类
 * Take a photo (request 10) or pick one from the gallery (request 11).
 * Every button closes the popup.
 */
class AvatarPopupClickListener implements View.OnClickListener {
	final PersonalFragment owner;
	AvatarPopupClickListener(PersonalFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		// avatarPopup must already be set, which AvatarClickListener does before the menu can be
		// tapped.
		owner.avatarPopup.dismiss();
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The camera writes to cameraUri, which case 10 then crops in place.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.cameraUri);
			owner.startActivityForResult(cameraIntent, owner.cameraRequestCode);
			break;
		case R.id.btn_pick_photo:
			// imageTag names the copy of the picked image that cases 11 and 13 share.
			owner.lastUpdated = new Date();
			// The tag is the pick time in epoch milliseconds, written as decimal text.
			owner.imageTag = owner.lastUpdated.getTime() + "";
			Intent galleryIntent = new Intent(Intent.ACTION_PICK);
			galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			owner.startActivityForResult(galleryIntent, owner.galleryRequestCode);
			break;
		default:
			break;
		}
	}
}
