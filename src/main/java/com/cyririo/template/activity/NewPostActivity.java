/*
 * Composes a post from a subject, a body and up to three attached images; the header title and a
 * forum id come from the title and fid intent extras. Each image slot has three views, an add
 * button, a thumbnail and a clear icon. Filling a slot hides its add button, shows the other two
 * views, records the slot's file path and set flag, and increments imageCount. Images arrive in
 * onActivityResult from a camera shot or a gallery pick; each is decoded downsampled, saved again
 * under the app's temp_images folder and shown through cropToSquare. The header buttons, camera
 * and image buttons, and slot icons get listener objects constructed with this activity.
 */
package com.cyririo.template.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.util.BitmapUtils;
import com.cyririo.template.util.UriUtils;
import com.cyririo.template.views.LoadingDialog;

import java.io.File;
import java.util.Date;

public class NewPostActivity extends BaseActivity {

	private FrameLayout backButton,actionButton;
	private TextView headTitleView;
	private TextView actionTextView;
	EditText subjectInput;
	EditText messageInput;
	LoadingDialog loadingDialog;
	/**
	 * Name stem for image files. The camera result reads image<stamp>.jpg from the external
	 * storage root, and every result is saved as image<stamp> under temp_images, so all slots
	 * filled while the stamp holds one value get the same path.
	 */
	String imageFileStamp;
	String forumId;
	Date createdDate;
	/**
	 * Number of filled slots. It goes up by one each time onActivityResult fills a slot.
	 */
	int imageCount=0;
	int maxImages=19;
	LinearLayout imageBar;
	int cameraRequest=1;
	Boolean imageBarShown=false;
	private RelativeLayout camButton,imgButton;
	private String titleText;
	String responseText,errorCode,draftBody,message;
	ImageView add1Button,photo1View,clear1Button;
	ImageView add2Button,photo2View,clear2Button;
	ImageView add3Button,photo3View,clear3Button;
	/**
	 * Slot (1 to 3) that a gallery result fills. Any other value leaves every slot unchanged,
	 * although the image is still saved.
	 */
	int pickTarget=0;
	/**
	 * Absolute paths of the saved images, null until their slot is first filled.
	 */
	String image1Uri,image2Uri,image3Uri;
	/**
	 * Per-slot set flags. The camera branch fills the lowest-numbered slot whose flag is false.
	 */
	boolean image1Set=false;
	boolean image2Set=false;
	boolean image3Set=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// The extras are read before setContentView. A missing title extra leaves titleText null.
		titleText = getIntent().getStringExtra("title");
		forumId = getIntent().getStringExtra("fid");
		
		setContentView(R.layout.activity_newpost_layout);
		
		subjectInput=(EditText) findViewById(R.id.subject);
		subjectInput.setTypeface(Typeface.MONOSPACE);
		messageInput=(EditText) findViewById(R.id.message);
		messageInput.setTypeface(Typeface.MONOSPACE);
		headTitleView=(TextView) findViewById(R.id.head_title);
		headTitleView.setTypeface(Typeface.MONOSPACE);
		headTitleView.setText(titleText);
		backButton=(FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new NewPostCloseListener(this));
		actionButton=(FrameLayout) findViewById(R.id.head_action_btn);
		actionButton.setVisibility(View.VISIBLE);
		actionTextView=(TextView) findViewById(R.id.head_text_action);
		actionTextView.setTypeface(Typeface.MONOSPACE);
		actionTextView.setText("发帖");
		actionButton.setOnClickListener(new SendPostListener(this));
		camButton=(RelativeLayout) findViewById(R.id.btn_camera);
		imgButton=(RelativeLayout) findViewById(R.id.btn_img);
		imageBar=(LinearLayout) findViewById(R.id.imgbar);
		
		camButton.setOnClickListener(new CameraClickListener(this));
		imgButton.setOnClickListener(new ToggleVisibilityListener(this));
		
		//first image thumbnail set and controls
		add1Button=(ImageView) findViewById(R.id.add1);
		photo1View=(ImageView) findViewById(R.id.photo1);
		clear1Button=(ImageView) findViewById(R.id.ico_clear1);
		add1Button.setOnClickListener(new AddFirstImageListener(this));
		clear1Button.setOnClickListener(new ClearFirstImageListener(this));
		
		//second image thumbnail set and controls
		add2Button=(ImageView) findViewById(R.id.add2);
		photo2View=(ImageView) findViewById(R.id.photo2);
		clear2Button=(ImageView) findViewById(R.id.ico_clear2);
		add2Button.setOnClickListener(new AddSecondImageListener(this));
		clear2Button.setOnClickListener(new ClearSecondImageListener(this));
		
		//third image thumbnail set and controls
		add3Button=(ImageView) findViewById(R.id.add3);
		photo3View=(ImageView) findViewById(R.id.photo3);
		clear3Button=(ImageView) findViewById(R.id.ico_clear3);
		add3Button.setOnClickListener(new AddThirdImageListener(this));
		clear3Button.setOnClickListener(new NewPostImageResetListener(this));
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
		// Results other than RESULT_OK, such as a cancelled picker, are ignored, so the slot state
		// stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 is a camera capture. The shot is read from image<stamp>.jpg at the
			// external storage root, decoded downsampled, and then that file is deleted, so only
			// the copy saved under temp_images remains.
			case 0:
				File cameraPath = new File(Environment.getExternalStorageDirectory() + "/image"+imageFileStamp+".jpg");
				Bitmap cameraShot = null;
				if (cameraPath.exists()) {
					cameraShot = BitmapUtils.decodeSampledBitmap(Environment.getExternalStorageDirectory() + "/image"+imageFileStamp+".jpg");
					cameraPath.delete();
				}
				
				// Slots fill in the order 1, 2, 3. When all three are set no slot changes,
				// although the shot's file has already been deleted above.
				if(image1Set==false){
					BitmapUtils.saveBitmap(cameraShot, Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images", "image"+imageFileStamp);
					image1Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
					add1Button.setVisibility(View.GONE);
					photo1View.setVisibility(View.VISIBLE);
					clear1Button.setVisibility(View.VISIBLE);
					photo1View.setImageBitmap(cropToSquare(cameraShot));
					image1Set=true;
					imageCount++;
				}else if(image2Set==false){
					BitmapUtils.saveBitmap(cameraShot, Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images", "image"+imageFileStamp);
					image2Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
					add2Button.setVisibility(View.GONE);
					photo2View.setVisibility(View.VISIBLE);
					clear2Button.setVisibility(View.VISIBLE);
					photo2View.setImageBitmap(cropToSquare(cameraShot));
					image2Set=true;
					imageCount++;
				}else if(image3Set==false){
					BitmapUtils.saveBitmap(cameraShot, Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images", "image"+imageFileStamp);
					image3Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
					add3Button.setVisibility(View.GONE);
					photo3View.setVisibility(View.VISIBLE);
					clear3Button.setVisibility(View.VISIBLE);
					photo3View.setImageBitmap(cropToSquare(cameraShot));
					image3Set=true;
					imageCount++;
				} 
				System.out.println("uri1"+image1Uri);
				System.out.println("uri2"+image2Uri);
				System.out.println("uri3"+image3Uri);
				
				
				break;
			// Request code 19 is a gallery pick that UriUtils.getPath resolves to a file path. The
			// image is saved before the slot check, so it is written even when pickTarget matches
			// no slot.
			case 19:
				Uri currImageURI = data.getData();
				String pathval = UriUtils.getPath(this.getApplicationContext(), currImageURI);
				Bitmap imageBitmap= BitmapUtils.decodeSampledBitmap(pathval);
				BitmapUtils.saveBitmap(imageBitmap, Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images", "image"+imageFileStamp);
				if(pickTarget==1){
					image1Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
					add1Button.setVisibility(View.GONE);
					photo1View.setVisibility(View.VISIBLE);
					clear1Button.setVisibility(View.VISIBLE);
					photo1View.setImageBitmap(cropToSquare(imageBitmap));
					image1Set=true;
					imageCount++;
				}else if(pickTarget==2){
					image2Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
					add2Button.setVisibility(View.GONE);
					photo2View.setVisibility(View.VISIBLE);
					clear2Button.setVisibility(View.VISIBLE);
					photo2View.setImageBitmap(cropToSquare(imageBitmap));
					image2Set=true;
					imageCount++;
				}else if(pickTarget==3){
					image3Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
					add3Button.setVisibility(View.GONE);
					photo3View.setVisibility(View.VISIBLE);
					clear3Button.setVisibility(View.VISIBLE);
					photo3View.setImageBitmap(cropToSquare(imageBitmap));
					image3Set=true;
					imageCount++;
				}
				System.out.println("uri1"+image1Uri);
				System.out.println("uri2"+image2Uri);
				System.out.println("uri3"+image3Uri);
				
				break;
			// Request code 1 is a gallery pick resolved through a MediaStore query for the DATA
			// column of the returned Uri.
			case 1:
				Uri imgUri = data.getData();
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(imgUri,filePathColumn, null, null, null);
	            String imgDecodableString = null;
	            // The path is read only if the query returned a cursor with at least one row.
	            // Otherwise it stays null and the block below is skipped.
	            if (cursor != null && cursor.moveToFirst()) {
	            	imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	            }
	            // The cursor is closed before decoding, whether or not a row was found.
	            if (cursor != null) {
	            	cursor.close();
	            }
				if (imgDecodableString != null && !(imgUri == null) && !(imgUri.equals(""))) {
					Bitmap imageBitmap1= BitmapUtils.decodeSampledBitmap(imgDecodableString);
				    BitmapUtils.saveBitmap(imageBitmap1, Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images", "image"+imageFileStamp);
				    if(pickTarget==1){
				    	image1Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
						add1Button.setVisibility(View.GONE);
						photo1View.setVisibility(View.VISIBLE);
						clear1Button.setVisibility(View.VISIBLE);
						photo1View.setImageBitmap(cropToSquare(imageBitmap1));
						image1Set=true;
						imageCount++;
					}else if(pickTarget==2){
						image2Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
						add2Button.setVisibility(View.GONE);
						photo2View.setVisibility(View.VISIBLE);
						clear2Button.setVisibility(View.VISIBLE);
						photo2View.setImageBitmap(cropToSquare(imageBitmap1));
						image2Set=true;
						imageCount++;
					}else if(pickTarget==3){
						image3Uri = Environment.getExternalStorageDirectory() + "/com.cyririo.escn/temp_images/image"+imageFileStamp+".jpg";
						add3Button.setVisibility(View.GONE);
						photo3View.setVisibility(View.VISIBLE);
						clear3Button.setVisibility(View.VISIBLE);
						photo3View.setImageBitmap(cropToSquare(imageBitmap1));
						image3Set=true;
						imageCount++;
					}
					System.out.println("uri1"+image1Uri);
					System.out.println("uri2"+image2Uri);
					System.out.println("uri3"+image3Uri);

				}
				
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Cuts a centred strip across the shorter side. Its width equals the shorter side, and its
	 * height is that side times 225/244 using integer division. For a 400x300 bitmap: x =
	 * (400-300)/2 = 50, y = 0, width 300, height 300*225/244 = 276. For 300x400: x = 0, y = 50,
	 * width 300, height 276. A square input takes the first branch with an offset of 0.
	 */
	public static Bitmap cropToSquare(Bitmap srcBmp){
        Bitmap dstBmp;
        
        if (srcBmp.getWidth() >= srcBmp.getHeight()){

          dstBmp = Bitmap.createBitmap(
             srcBmp, 
             (srcBmp.getWidth() - srcBmp.getHeight())/2, 
             0,
             srcBmp.getHeight(), 
             srcBmp.getHeight()*225/244 
             );

        }else{

          dstBmp = Bitmap.createBitmap(
             srcBmp,
             0, 
             (srcBmp.getHeight() - srcBmp.getWidth())/2,
             srcBmp.getWidth(),
             srcBmp.getWidth() *225/244
             );
        }

        return dstBmp;
}
	 //true if the text contains a character outside the accepted range
	 static boolean hasInvalidXmlChar(Context context, String text) {
	      boolean special = false;
	      for (int i = 0; i < text.length(); i++)
	      {
	         if (isValidXmlChar(text.charAt(i)) == false)
	         {
	            special = true;
	            break;
	         }
	      }

	      return special;
	 }

	 /**
	  * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, and rejects the other control
	  * chars 0x1–0x8, 0xB, 0xC and 0xE–0x1F. Java stores characters above U+FFFF, such as many
	  * emoji, as surrogate halves in 0xD800–0xDFFF. Those halves match no range a char can reach,
	  * so hasInvalidXmlChar reports text holding such characters.
	  */
	 private static boolean isValidXmlChar(char ch)
	 {
	      return (
	              ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD || 
	              (ch >= 0x20 && ch <= 0xD7FF) || 
	              (ch >= 0xE000 && ch <= 0xFFFD) || 
	              (ch >= 0x10000 && ch <= 0x10FFFF)
	             );
	 }
	 
	 @Override
	 public void onResume() {
	     super.onResume();
	     // Umeng page tracking is keyed by the string NewPostActivity. onPause ends the same page
	     // name, so renaming one means renaming the other.
	     MobclickAgent.onPageStart("NewPostActivity");
	     MobclickAgent.onResume(this);
	 }
	 
	 @Override
	 public void onPause() {
	     super.onPause();	
	     MobclickAgent.onPageEnd("NewPostActivity");
	     MobclickAgent.onPause(this);
	}
}
