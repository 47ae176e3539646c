/*
 * Binds a thread's posts to a list. Row 0 is the thread header filled by ThreadDetailView. Every
 * later row is a post with avatar, author, floor, time, level badge, text paragraphs, up to three
 * inline images, attachment images and a quoted block. The first row's authorid becomes
 * threadAuthorId, so later posts by that author show an author badge. Rows are inflated anew on
 * every call rather than reusing convertView. The click listeners share lastClickTime to drop
 * repeated taps, and image taps open ImagePagerActivity through openImagePager.
 */
package com.cyririo.template.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyririo.escn.R;
import com.cyririo.template.MyApplication;
import com.cyririo.template.activity.ImagePagerActivity;
import com.cyririo.template.views.ActionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ForumAdapter extends BaseAdapter {
    /**
     * The package's listeners also read this to start activities and get services. openImagePager
     * casts it to Activity, so it must be an Activity context.
     */
    Context context;

    private LayoutInflater inflater;

    /**
     * Shared with the listeners. Each post map must hold the keys getView reads: authorid, level,
     * avatarUrl, author, floor, dateline, message, attachments and block.
     */
    List<HashMap<String, Object>> items;

    /**
     * Stays empty when items was empty at construction, and is not recomputed later.
     */
    String threadAuthorId = "";

    DisplayImageOptions avatarOptions;

    DisplayImageOptions contentOptions;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One instance serves every image this adapter shows.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new FadeInImageListener();

    /**
     * Twenty badges indexed by level minus one; getView shows the last badge for larger levels and
     * hides the badge for level 0.
     */
    private int[] levelIcons = { R.drawable.level_1, R.drawable.level_2,
            R.drawable.level_3, R.drawable.level_4, R.drawable.level_5,
            R.drawable.level_6, R.drawable.level_7, R.drawable.level_8,
            R.drawable.level_9, R.drawable.level_10, R.drawable.level_11,
            R.drawable.level_12, R.drawable.level_13, R.drawable.level_14,
            R.drawable.level_15, R.drawable.level_16, R.drawable.level_17,
            R.drawable.level_18, R.drawable.level_19, R.drawable.level_20 };

    InputMethodManager inputMethodManager;

    /**
     * The screen's reply box; the reply listeners set its hint and then toggle the soft keyboard.
     */
    EditText replyInput;

    /**
     * Milliseconds of the last tap seen by any debounced listener on this adapter. It starts at 0,
     * so the first tap always passes.
     */
    long lastClickTime;

    public ForumAdapter(Context context,
            List<HashMap<String, Object>> items, EditText input) {
        this.inflater = LayoutInflater.from(context);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.context = context;
        this.items = items;
        // Row 0 is the thread's opening post, so its author counts as the thread author.
        if (this.items.size() >= 1) {
            threadAuthorId = this.items.get(0).get("authorid")
                    .toString();
        }
        this.replyInput = input;

        // Post images are cached in memory and on disk and stretched to fill the view, with
        // placeholders while loading and on failure or an empty URI.
        contentOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iconloading)
                .showImageForEmptyUri(
                        R.drawable.load_image_failed).showImageOnFail(R.drawable.load_image_failed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // Avatars show the default avatar in every non-loaded state and decode as RGB_565, using
        // two bytes per pixel. Only memory caching is requested.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read by position straight from items, so getItem and getItemId return fixed
        // values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (position == 0) // position==0,楼的标题
        {
            // The header is inflated without a parent and filled by ThreadDetailView from the
            // whole list. Its reply icon starts a plain reply to row 0's author.
            View headerView = inflater.inflate(R.layout.fornum_item_header,
                    null);
            view = new ThreadDetailView(context,
                    headerView, items).bindView();
            ImageView reply_cmt = (ImageView) view.findViewById(R.id.newreply);
            reply_cmt.setOnClickListener(new ReplyHintClickListener(this, position));
            return view;
        } else if (position > 0) {
            view = inflater.inflate(R.layout.fornum_item, null);
            LinearLayout contentLayout = (LinearLayout) view
                    .findViewById(R.id.layout_content_d);
            final ImageView btnReply = (ImageView) view
                    .findViewById(R.id.btn_reply);
            ImageView btnActions = (ImageView) view
                    .findViewById(R.id.btn_mnu_d);
            ImageView avatarImage = (ImageView) view
                    .findViewById(R.id.avatar_d);
            ImageView authorIcon = (ImageView) view
                    .findViewById(R.id.ico_author_d);
            ImageView levelIcon = (ImageView) view
                    .findViewById(R.id.ico_author_level);
            String curAuthorId = items.get(position)
                    .get("authorid").toString();
            if (curAuthorId.equals(threadAuthorId)) {
                authorIcon.setVisibility(View.VISIBLE);
            } else {
                authorIcon.setVisibility(View.GONE);
            }

            // level must parse as an integer. Example: 25 shows the last badge, 0 hides the badge,
            // and 7 shows levelIcons[6].
            int level = Integer.parseInt(items.get(
                    position).get("level")
                    .toString());
            if (level > levelIcons.length) {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(levelIcons[levelIcons.length - 1]);
            } else if (level == 0) {
                levelIcon.setVisibility(View.GONE);
            } else {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(levelIcons[level - 1]);
            }
            TextView author = (TextView) view.findViewById(R.id.tv_author_d);
            author.setTypeface(Typeface.MONOSPACE);
            TextView position_f = (TextView) view
                    .findViewById(R.id.tv_position_d);
            position_f.setTypeface(Typeface.MONOSPACE);
            TextView last_reply_time = (TextView) view
                    .findViewById(R.id.tv_last_reply_time_d);
            last_reply_time.setTypeface(Typeface.MONOSPACE);

            imageLoader.displayImage(items.get(position).get("avatarUrl").toString(), avatarImage,
                    avatarOptions, imageListener);
            avatarImage.setOnClickListener(new AuthorAvatarClickListener(this, position));
            author.setText(items.get(position).get("author").toString());
            // The floor number sits between two fixed characters; for example, floor 3 gives 第3楼.
            position_f.setText("第" + items.get(position).get("floor").toString()
                    + "楼");
            last_reply_time.setText(items.get(position).get("dateline")
                    .toString());
            final List<Map<String, String>> contents = (ArrayList<Map<String, String>>) items
                    .get(position).get("message");
            // First pass: every text part (msgType "0") becomes its own auto-linked TextView in
            // message order, with its index as id, and a long press on it opens the copy dialog.
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).get("msgType").equals("0")) {
                    TextView textView = new TextView(context);
                    textView.setTypeface(Typeface.MONOSPACE);
                    textView.setId(i);
                    textView.setAutoLinkMask(Linkify.WEB_URLS);
                    textView.setText(contents.get(i).get("msg"));
                    textView.setOnLongClickListener(new TextLongClickListener());

                    contentLayout.addView(textView);
                }
            }
            // Second pass: it runs after all text is added, so images always follow the text in
            // the layout. Non-text parts with imgType "3" are skipped and do not count toward the
            // limit.
            ArrayList<String> urls = new ArrayList<String>();
            int offset = 0;
            // show at most three inline images
            for (int i = 0; i < contents.size(); i++) {
                if (!contents.get(i).get("msgType").equals("0")
                        && !contents.get(i).get("imgType").equals("3")) {
                    ImageView imageView = new ImageView(context);
                    contentLayout.addView(imageView);
                    imageView.setId(offset);

                    // getLayoutParams is non-null only because addView above gave the view default
                    // params; setting the height before addView would hit null.
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    int screenHeight = MyApplication.getScreenHeight();
                    // Each image is one fifth of the screen height; for example, 384 px on a 1920
                    // px screen.
                    layoutParams.height = screenHeight / 5;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setPadding(0, 10, 0, 0);
                    imageLoader.displayImage(contents.get(i).get("msg"), imageView,
                            contentOptions, imageListener);
                    urls.add(contents.get(i).get("msg"));
                    // The listener keeps the urls list itself, so by click time it holds all of
                    // this post's inline URLs. The view id (offset) is the index into that list.
                    imageView.setOnClickListener(new ImageUrlClickListener(
                            urls));

                    offset++;
                }
                // Checked after every part. With five images in a message, offset reaches 3 after
                // the third image and the rest are not shown.
                if (offset > 2) {
                    break;
                }
            }

            final List<Map<String, String>> attchments = (ArrayList<Map<String, String>>) items
                    .get(position).get("attachments");
            ArrayList<String> attachmentUrls = new ArrayList<String>();
            // Every attachment is shown, with no cap, below the inline images.
            for (int i = 0; i < attchments.size(); i++) {
                ImageView imageView = new ImageView(context);
                contentLayout.addView(imageView);
                // Same scheme as the inline images: id i indexes attachmentUrls, which ends up holding
                // every attachment URL.
                imageView.setId(i);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                int screenHeight = MyApplication.getScreenHeight();
                layoutParams.height = screenHeight / 5;
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(0, 10, 0, 0);
                imageLoader.displayImage(attchments.get(i).get("url"), imageView,
                        contentOptions, imageListener);
                attachmentUrls.add(attchments.get(i).get("url"));
                imageView.setOnClickListener(new ImageUrlClickListener(attachmentUrls));
            }

            final LinearLayout replyLayout = (LinearLayout) view
                    .findViewById(R.id.layout_reply_d);
            TextView replyText = (TextView) view.findViewById(R.id.replytext);
            replyText.setTypeface(Typeface.MONOSPACE);

            final List<Map<String, String>> blockList = (ArrayList<Map<String, String>>) items
                    .get(position).get("block");
            if (blockList.size() <= 0) {
                replyLayout.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);

                // Each text part overwrites replyText, so only the last text part of the quoted
                // block is shown; non-text parts are ignored.
                for (int i = 0; i < blockList.size(); i++) {
                    if (blockList.get(i).get("msgType").equals("0")) {
                        replyText.setText(blockList.get(i).get("msg"));
                    }
                }
            }

            btnReply.setOnClickListener(new ReplyClickListener(this, position));
            // The menu button opens the post action dialog, whose buttons PopupItemClickListener
            // handles.
            btnActions.setOnClickListener(new MoreMenuClickListener(this));
        }
        return view;
    }

    /**
     * Starts the pager at index position within imageUrls and fades it in. The cast for
     * overridePendingTransition requires context to be an Activity.
     */
    protected void openImagePager(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. loadedUris is
     * static and synchronized, so later loads of the same URI appear without animation, from any
     * instance or loader thread.
     */
    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

        static final List<String> loadedUris = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Uses a 300 ms window, shorter than the avatar listener's 500 ms, over the same
     * lastClickTime. The clicked view's id picks the start index in urls.
     */
    private class ImageUrlClickListener implements View.OnClickListener {

        private ArrayList<String> urls;

        public ImageUrlClickListener(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public void onClick(View v) {
            long currnetTime = System.currentTimeMillis();
            long elapsed = currnetTime - lastClickTime;
            System.out.println(elapsed);
            if (elapsed < 300l) {
                lastClickTime = currnetTime;
                return;
            } else {
                lastClickTime = currnetTime;
                openImagePager(v.getId(), urls);
            }
        }

    }

    /**
     * Package-visible so CopyActionListener can reach the pressed textView and, through
     * outerAdapter, the context.
     */
    class TextLongClickListener implements View.OnLongClickListener {
        TextView textView;

        final ForumAdapter outerAdapter = ForumAdapter.this;

        private TextLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // Stores the pressed view so CopyActionListener.onDismiss can restore its white
            // background after this highlight.
            textView = (TextView) v;
            textView.setBackgroundResource(R.color.background);

            String text = textView.getText().toString();
            ActionDialog copyDialog = new ActionDialog(
                    context, 2);
            copyDialog.show();
            copyDialog.setActionListener(new CopyActionListener(this, text, copyDialog));
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

    }
}
