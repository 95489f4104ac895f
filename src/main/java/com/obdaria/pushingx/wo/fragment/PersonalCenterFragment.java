/*
 * Runs the personal center tab: it shows login state, points and avatar from SharedTools
 * preferences, switches between login and logout, and lets a logged-in user replace the avatar.
 * RefreshUI rereads the preferences on every onResume and after each login-button tap. Changing
 * the avatar flows from UserPortraitChange to a PickDialog, then to the gallery or camera via
 * startActivityForResult, then to onActivityResult. That method crops into CropUtil's path and
 * uploads the file on a background thread through HttpRequester, and on success it shows and
 * stores the returned URL. picName is shared between launching the camera and handling its result.
 */
package com.obdaria.pushingx.wo.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obdaria.pushingx.wo.PersonalLoginAty;
import com.obdaria.pushingx.wo.PointMarkAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.UserBean;
import com.obdaria.pushingx.wo.util.CircleImageView;
import com.obdaria.pushingx.wo.util.CropUtil;
import com.obdaria.pushingx.wo.util.FormFile;
import com.obdaria.pushingx.wo.util.HttpRequester;
import com.obdaria.pushingx.wo.util.PickDialog;
import com.obdaria.pushingx.wo.util.PickDialogListener;
import com.obdaria.pushingx.wo.util.SharedTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment{
	/**
	 * These request codes are passed to startActivityForResult and matched against requestCode in
	 * onActivityResult.
	 */
	private static final int PHOTO_PICK = 0;
	private static final int PHOTO_CAMERA = 1;
	private CircleImageView headPortrait;
	private TextView pointToGift,loginOrOut, point, pointMark;
	private UserBean userInfo= new UserBean();
	private ImageView txt_title;
	/**
	 * Holds the cached photo's file name. It stays null until the camera is launched or a gallery
	 * result arrives.
	 */
	private String picName = null;
	private PickDialog pickDialog;
	/**
	 * Holds the labels for the pick dialog, where position 0 opens the gallery and any other
	 * position opens the camera. It is cleared before refilling so a recreated view does not
	 * collect duplicate entries.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_person, container,false);
		list.clear();
		list.add("相册                                                            \t\t\t\t\t\t\t");
		list.add("拍照                                                          \t\t\t\t\t\t\t");
        // These policies apply to the whole thread and process each time the view is built. The
        // thread policy logs disk and network access on this thread. The VM policy logs a leaked
        // SQLite object and then ends the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
        .detectDiskReads()  
        .detectDiskWrites()  
        .detectNetwork()  
        .penaltyLog()  
        .build());  
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
        .detectLeakedSqlLiteObjects()  
        .penaltyLog()  
        .penaltyDeath()  
        .build());
		findViewById(view);
		processBiz();
		setListener();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointMark:
			Intent intent=new Intent(getActivity(), PointMarkAty.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.tologin://Log in or log out
			// An empty stored userName means nobody is logged in. Logging out blanks the name and
			// resets points to "0".
			if(SharedTools.getString("userName", "").equals("")){
				Intent intent3=new Intent(getActivity(), PersonalLoginAty.class);
				getActivity().startActivity(intent3);
			}else {
				//退出登录
				SharedTools.setString("userName", "");
				SharedTools.setString("point", "0");
				headPortrait.setImageResource(R.drawable.ic_launcher);
				loginOrOut.setText("账户登录");
			}
			// This runs in both branches. After the login screen closes, onResume calls RefreshUI
			// again with whatever that screen stored.
			RefreshUI();
			break;
			
		case R.id.photo:
			UserPortraitChange();
			break;
			
		case R.id.pointToGift:
			Toast.makeText(getActivity(), "建设中，敬请期待~", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
			
		}
	}

	@Override
	public void findViewById(View view) {
		txt_title=(ImageView) view.findViewById(R.id.txt_title);
		headPortrait = (CircleImageView) view.findViewById(R.id.photo);
		loginOrOut=(TextView) view.findViewById(R.id.tologin);
		point = (TextView) view.findViewById(R.id.point);
		pointMark = (TextView) view.findViewById(R.id.pointMark);
		pointToGift=(TextView) view.findViewById(R.id.pointToGift);
	}
	
	@Override
	public void processBiz() {
		txt_title.setImageResource(R.drawable.main_tab_title_txt3);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void setListener() {
		headPortrait.setOnClickListener(this);
		loginOrOut.setOnClickListener(this);
		point.setOnClickListener(this);
		pointMark.setOnClickListener(this);
		pointToGift.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		RefreshUI();
		
	}

	/**
	 * Copies the preferences into userInfo, whose userName UserPortraitChange and the upload read
	 * later. A logged-in user with no stored avatar URL gets the launcher icon.
	 */
	private void RefreshUI(){
		userInfo.userName = SharedTools.getString("userName", "");
		userInfo.headPortrait = SharedTools.getString("headPortrait", "");
		userInfo.point = SharedTools.getString("point", "");
		if(!userInfo.userName.equals("")){
			if(userInfo.headPortrait.equals("")){
				headPortrait.setImageResource(R.drawable.ic_launcher);
			}else{
				RefreshUserPortrait(userInfo.headPortrait);
			}
			point.setText("积分:"+userInfo.point);
			loginOrOut.setText("退出登录");
		}else{
			headPortrait.setImageResource(R.drawable.ic_launcher);
			point.setText("积分:0");
			loginOrOut.setText("帐号登录");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// cachePath is built from picName as it stands on entry. For the camera branch, that is
		// the name set in getPicByTakePhoto.
		String cachePath = CropUtil.getInstance().path + picName;
		Uri originalUri;
		if (requestCode == PHOTO_CAMERA && resultCode == Activity.RESULT_OK) {
			File file = new File(cachePath);
			Uri outputUri = Uri.fromFile(file);
			cropPhoto(outputUri, cachePath, false);
		} else if (requestCode == PHOTO_PICK && resultCode == Activity.RESULT_OK) {
			originalUri = data.getData();
			if (null != originalUri) {
				picName = System.currentTimeMillis() + ".jpg";
				cropPhoto(originalUri, cachePath, false);
			} else {
				Toast.makeText(getActivity(), "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A cancelled result or an unknown request code empties cachePath, which skips the
			// upload below.
			cachePath="";
		}
		if(!cachePath.equals("")){
			// The server-side name becomes "images/addimage" followed by a 14-digit timestamp down
			// to the second, then ".jpg".
			SimpleDateFormat dfNum = new SimpleDateFormat("yyyyMMddHHmmss");
			String random = dfNum.format(new Date());
			final String pathname="images/addimage"+random+".jpg";
			final Map<String, String> params = new HashMap<String, String>(); 
			params.put("username", userInfo.userName);
			final String uploadPath = cachePath;
			final String url4 = getResources().getString(R.string.url4);
			// Everything the thread needs is captured as finals on the main thread, including the
			// activity, whose runOnUiThread carries the reply back for the toasts and view
			// updates.
			final Activity activity = getActivity();
			// The upload runs off the main thread; its reply is read back on it.
			new Thread(new Runnable() {
				public void run() {
					String resJson = null;
					try {
						File uploadFile=new File(uploadPath, "");
						FormFile formFile=new FormFile(pathname, uploadFile,"image","image/jpg");
						resJson=HttpRequester.post(url4, params, new FormFile[]{formFile});
					} catch (Exception e) {
					}
					final String reply = resJson;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONObject returnStr = new JSONObject(reply);
								// Only the string "true" under "success" counts as success. The
								// returned url is shown now and saved under headPortrait, so
								// RefreshUI loads it on later resumes.
								if(returnStr.getString("success").equals("true")){
									Toast.makeText(activity, "上传成功",Toast.LENGTH_SHORT).show();
									RefreshUserPortrait(returnStr.getString("url"));
									SharedTools.setString("headPortrait", returnStr.getString("url"));
								}else {
									Toast.makeText(activity, "头像上传失败",Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(activity, "头像上传失败",Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Loads the image at a 280x280 target size with memory and disk caching, and sets the bitmap
	 * from the listener. A failed load falls back to the launcher icon and shows a toast.
	 */
	private void RefreshUserPortrait(String url) {
		ImageSize imageSize = new ImageSize(280, 280);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().loadImage(url, imageSize, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						headPortrait.setImageResource(R.drawable.ic_launcher);
						Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						headPortrait.setImageBitmap(loadedImage);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	/**
	 * There are three outcomes: no user logged in, an empty loginTag preference (the toast says
	 * avatars cannot be changed for a third-party login), or the gallery/camera chooser. The
	 * option labels are handed to the dialog after show().
	 */
	private void UserPortraitChange() {
		if(userInfo.userName.equals("")){
			Toast.makeText(getActivity(), "请登录后,设置头像",Toast.LENGTH_SHORT).show();
		}else if (SharedTools.getString("loginTag", "").equals("")) {
			Toast.makeText(getActivity(), "第三方登录,不支持更改头像",Toast.LENGTH_SHORT).show();
		}else{
			pickDialog = new PickDialog(getActivity(), getString(R.string.setphoto), new PickDialogListener() {
				@Override
				public void onListItemClick(int position, String string) {
					if (0 == position) {
						pickPhotoFromGallery();
					} else {
						getPicByTakePhoto();
					}
				}

			});

			pickDialog.show();

			pickDialog.initListViewData(list);
		}
	}

	/**
	 * 从相册获取
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "没有找到相册", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从相机获取
	 */
	protected void getPicByTakePhoto() {
		try {
			// picName is set before launching so onActivityResult can rebuild the same path. The
			// directory is created if missing, and EXTRA_OUTPUT tells the camera to write the full
			// image to that file.
			picName = System.currentTimeMillis() + ".jpg";
			File file = new File(CropUtil.getInstance().path);
			if (!file.exists())
				file.mkdirs();
			File mImageFile = new File(CropUtil.getInstance().path, picName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, PHOTO_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "没有打开摄像头", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 切图操作
	 */
	private void cropPhoto(Uri originalUri, String cachePath, boolean isCircular) {
		// Both callers pass isCircular as false. A null or missing temp file only shows a toast
		// here.
		File m_temp = CropUtil.getInstance().makeTempFile(getActivity(),
				originalUri, cachePath, isCircular);
		if (null == m_temp || !m_temp.exists()) {
			Toast.makeText(getActivity(), "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
		}
	}
	
}
