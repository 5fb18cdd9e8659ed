/*
 * Lets the user write a topic with a title, a body and up to three pictures, and posts it to the
 * server. Pictures come back from SelectPictureActivity into allSelectedPicture and show in a grid
 * whose last cell is an add button; each add or delete resets the adapter and the remaining-count
 * label. Pressing issue first rejects emoji, then either posts at once or uploads the pictures
 * first, and the upload reply handled in fileUploadSucess supplies the image links that
 * addForumTopic sends. The response objects are given this class name and the names of the public
 * callback methods as strings, so renaming those methods means changing the strings too.
 */
package com.peltavo.ihv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltavo.ihv.R;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.JDRYHttp;
import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.http.jsonentity.UploadPicJson;
import com.peltavo.ihv.http.response.CommonFileRes;
import com.peltavo.ihv.http.response.CommonRes;
import com.peltavo.ihv.system.JdryConfig;
import com.peltavo.ihv.util.JdryDataConverter;
import com.peltavo.ihv.util.JdryMessageBox;
import com.peltavo.ihv.view.emojiFilter.EmojiFilter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exercise_issue)
public class ExerciseIssueActivity extends BaseActivity {
	@ViewInject(R.id.et_topic_title)
	private EditText etTopicTitle;
	@ViewInject(R.id.et_topic_content)
	private EditText etTopicContent;
	@ViewInject(R.id.issue_gridview)
	private GridView gridview;
	@ViewInject(R.id.tv_pic_counts)
	private TextView tvPicCounts;
	/**
	 * Parsed reply of the last picture upload; it is set to null before a post without pictures so
	 * that imgUrl is sent as an empty string.
	 */
	private UploadPicJson uploadPicJson = null;
	/**
	 * Local picture paths handed to the uploader; null or empty means the topic is posted without
	 * an upload.
	 */
	private String[] uploadImages = null;
	@ViewInject(value = R.id.tv_sub_menu_title, parentId = R.layout.title_sub)
	private TextView tvTitle;
	private LoginBean userInfoTable = LoginBean.getInstance();
	private String token = null;
	private String userId = null;
	private GridAdapter gridAdapter = null;
	/**
	 * Request code used when opening the picker; onActivityResult does not check it and reacts
	 * only to RESULT_OK.
	 */
	private static final int REQUEST_PICK = 0;
	private Context context = null;

	/**
	 * Backing list of the grid; the grid shows one cell per entry plus the add cell.
	 */
	private ArrayList<String> allSelectedPicture = new ArrayList<String>();
	/**
	 * The list the picker returned most recently.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();

	@Event(value = R.id.tv_go_back_image, parentId = R.id.title)
	private void returnOnClick(View view) {
		closeActivity();
	}

	@Event(R.id.tv_topic_issue)
	private void issueOnClick(View view) {
		// 过滤用户输入的表情
		boolean isEmoji = EmojiFilter.isEmoji(etTopicTitle.getText().toString());
		if (isEmoji) {
			JdryMessageBox.jdryToast(this, "标题中不能输入表情");
		} else {
			boolean isEmojiTmp = EmojiFilter.isEmoji(etTopicContent.getText().toString());
			if (isEmojiTmp) {
				JdryMessageBox.jdryToast(this, "内容中不能输入表情");
			} else {
				// With no pictures the topic is posted directly, without an earlier upload's
				// result. Otherwise addForumTopic runs later from fileUploadSucess.
				if (uploadImages == null || uploadImages.length == 0) {
					uploadPicJson = null;
					showProcessBar();
					addForumTopic();
				} else {
					showProcessBar();
					uploadTopicImages();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initUserInfo();
		initHeader();
		initAdapter();
		initPicNums();
	}

	private void initUserInfo() {
		token = userInfoTable.getToken();
		userId = userInfoTable.getOwnerId();
	}

	private void initHeader() {
		tvTitle.setText("活动");
	}

	public void initAdapter() {
		gridAdapter = new GridAdapter();
		// 加入适配器
		gridview.setAdapter(gridAdapter);
	}

	/**
	 * The grid count includes the add cell, so one cell (no pictures) gives 3 remaining and four
	 * cells give 0; any other count leaves the text unchanged.
	 */
	private void initPicNums() {
		int childCounts = gridview.getCount();
		if (1 == childCounts) {
			tvPicCounts.setText("还可以发送3张图片");
		} else if (2 == childCounts) {
			tvPicCounts.setText("还可以发送2张图片");
		} else if (3 == childCounts) {
			tvPicCounts.setText("还可以发送1张图片");
		} else if (4 == childCounts) {
			tvPicCounts.setText("还可以发送0张图片");
		}
	}

	/**
	 * Title and content are checked before uploading, so nothing is uploaded for a post that would
	 * be rejected; each early return closes the progress bar that issueOnClick opened.
	 */
	public void uploadTopicImages() {
		// 提交前,检测标题和内容是否非空
		String topicTitle = etTopicTitle.getText().toString();
		if (topicTitle == null || "".equals(topicTitle)) {
			dismissProcessBar();
			JdryMessageBox.jdryToast(this, "标题不能为空");
			return;
		}
		String topicContent = etTopicContent.getText().toString();
		if (topicContent == null || "".equals(topicContent)) {
			dismissProcessBar();
			JdryMessageBox.jdryToast(this, "内容不能为空");
			return;
		}
		CommonFileRes commonFileRes = new CommonFileRes(this, "com.peltavo.ihv.activity.ExerciseIssueActivity",
				"fileUploadSucess");
		String uploadUrl = JdryConfig.getImgUrl("exercise");
		JDRYHttp.uploadImg(uploadImages, uploadUrl, commonFileRes);

	}

	/**
	 * Callback for the upload; a null parse result only closes the progress bar, with no message.
	 */
	public void fileUploadSucess(String result) {
		Gson gson = new Gson();
		try {
			uploadPicJson = gson.fromJson(result, UploadPicJson.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (uploadPicJson != null) {
			int state = uploadPicJson.status;
			String msg = uploadPicJson.message;
			// Only status 1 goes on to post the topic. Any other status shows the server message
			// and stops, as does a reply that does not parse.
			if (1 == state) {
				addForumTopic();
			} else {
				dismissProcessBar();
				JdryMessageBox.jdryToast(this, msg);
			}
		} else {
			dismissProcessBar();
		}
	}

	/**
	 * The checks are repeated here because the no-picture path reaches this method without going
	 * through uploadTopicImages.
	 */
	private void addForumTopic() {
		BasePara bp = new BasePara();
		bp.clsName = "com.peltavo.pms.bbs.controller.BbsAppController";
		bp.methodName = "addTopic";
		bp.token = token;
		String topicTitle = etTopicTitle.getText().toString();
		// 提交前,检测标题和内容是否非空
		if (topicTitle == null || "".equals(topicTitle)) {
			dismissProcessBar();
			JdryMessageBox.jdryToast(this, "标题不能为空");
			return;
		}
		String topicContent = etTopicContent.getText().toString();
		if (topicContent == null || "".equals(topicContent)) {
			dismissProcessBar();
			JdryMessageBox.jdryToast(this, "内容不能为空");
			return;
		}
		// 未上传图片时没有上传结果
		String imgUrls = uploadPicJson == null ? null : uploadPicJson.data;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("topicTitle", topicTitle);
		map.put("topicContent", topicContent);
		map.put("topicUserId", userId);
		map.put("topicPostMark", "0");
		// 处理接口返回的图片链接
		Object postLinks = imgUrls == null ? "" : JdryDataConverter.splitImage(imgUrls);
		map.put("imgUrl", postLinks);
		bp.data = map;

		// Both callbacks named here close the progress bar.
		CommonRes commonRes = new CommonRes(this, "com.peltavo.ihv.activity.ExerciseIssueActivity",
				"addForumTopicSucessCallBack", "addForumTopicFaildCallBack", false);
		JDRYHttp.Post(this, bp, commonRes);
	}

	/**
	 * On status 1 the server message is shown and the screen closes; on any other status the
	 * message is shown and the input stays for another try.
	 */
	public void addForumTopicSucessCallBack(String result) {
		dismissProcessBar();
		JSONObject jsonObject = JSON.parseObject(result);
		// 返回的json串中需要取：1. int status 2.String message
		int state = jsonObject.getInteger("status");
		String msg = jsonObject.getString("message");
		if (1 == state) {
			JdryMessageBox.jdryToast(this, msg);
			closeActivity();
		} else {
			JdryMessageBox.jdryToast(this, msg);
		}
	}

	/**
	 * A failed request only closes the progress bar; no message is shown.
	 */
	public void addForumTopicFaildCallBack(Throwable ex) {
		dismissProcessBar();
	}

	/**
	 * Caches the image and delete button of an inflated cell so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		public ImageView image;
		public Button btn;
	}

	class GridAdapter extends BaseAdapter {
		public LayoutInflater layoutInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			// One more than the picture count, for the trailing add cell.
			return allSelectedPicture.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.childgrid_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.child_iv);
				holder.btn = (Button) convertView.findViewById(R.id.child_delete);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last position is the add cell; with three pictures it falls at position 3 and is
			// hidden, which caps the grid at three pictures.
			if (position == allSelectedPicture.size()) {
				holder.image.setImageBitmap(
						BitmapFactory.decodeResource(context.getResources(), R.mipmap.album_addbtn3x));
				holder.btn.setVisibility(View.GONE);
				// Listeners are set on every bind because a recycled view may have come from a
				// picture cell.
				holder.image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectClick();
					}
				});
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				ImageLoader.getInstance().displayImage("file://" + allSelectedPicture.get(position), holder.image);
				// Removing at position, rebuilding uploadImages from the remaining list and
				// resetting the adapter redraws the grid, so positions captured by older listeners
				// are replaced.
				holder.btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						allSelectedPicture.remove(position);
						uploadImages = allSelectedPicture.toArray(new String[allSelectedPicture.size()]);
						gridview.setAdapter(gridAdapter);
						initPicNums();
					}
				});
			}
			return convertView;
		}
	}

	private void selectClick() {
		Intent intent = new Intent();
		intent.setClass(ExerciseIssueActivity.this, SelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
		intent.putExtras(bundle);
		// The picker opens only while fewer than three pictures are selected; the list is passed
		// in so the picker receives the current selection.
		if (allSelectedPicture.size() < 3) {
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returned paths are merged without duplicates, e.g. current [a] and returned [a, b] gives
		// [a, b]; uploadImages is then built from the returned list.
		if (resultCode == RESULT_OK) {
			selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			for (String str : selectedPicture) {
				if (!allSelectedPicture.contains(str)) {
					allSelectedPicture.add(str);
					gridview.setAdapter(gridAdapter);
				}
			}
			uploadImages = selectedPicture.toArray(new String[selectedPicture.size()]);
			initPicNums();
		}
	}
}
