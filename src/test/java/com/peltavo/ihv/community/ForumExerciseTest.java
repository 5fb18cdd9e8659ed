/*
 * Exercises the forum and activity screens through the UI and the test server. The tests post a
 * topic with a picture from the in-app picker, reply, open the image pager and delete; they also
 * load a further page after a failed first one and check empty or emoji input. Others cover a
 * picture upload the server rejects, a retried post without its picture, and posting, signing up
 * for and deleting an activity. Topics the tests create directly on the server with
 * HostRunner.call are deleted again, so the shared lists stay as other tests expect. post and
 * choose drive the picture picker, cell reads the activity screen's grid, and pictures reads back
 * a topic by title and then deletes it.
 */
package com.peltavo.ihv.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.ExerciseIssueActivity;
import com.peltavo.ihv.activity.ForumIssueActivity;
import com.peltavo.ihv.activity.ImagePagerActivity;
import com.peltavo.ihv.activity.SelectPictureActivity;
import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.fragment.ClassFragment;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.time.Duration;

/** F3 forum and F4 activities: lists, a topic's detail, replies, likes, deleting, posting with photos. */
@RunWith(HostRunner.class)
public class ForumExerciseTest {
    /**
     * Server controller name for the topic calls made directly from the tests.
     */
    private static final String BBS = "com.peltavo.pms.bbs.controller.BbsAppController";

    /** 我的 → 我的帖子 → 发帖 with a picture from the device: the list, the forum tab, a reply, the delete. */
    @Test
    public void forumTopicWithPhotoIsPostedRepliedToAndDeleted() throws Exception {
        // nanoTime keeps the title unique, so the text checks find this run's topic and not one
        // left from earlier.
        String title = "楼下快递柜坏了" + System.nanoTime();
        String path = Ui.picture("kuaidi.png", Ui.PNG);
        Activity main = Ui.home();
        Host.tap(main, R.id.ll_user);
        Host.tap(main, R.id.ll_my_bbs);
        Activity mine = Ui.opened();
        Host.tap(mine, R.id.btn_create_topic);
        Activity issue = Ui.opened();
        post(issue, title, "快递柜屏幕不亮，谁知道找谁修？", path);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(issue.isFinishing());
        // Back on 我的帖子, the list shows the new topic with its content and 刚刚 as its time.
        Ui.back(mine, issue);
        assertTrue(Host.texts(mine), Host.texts(mine).contains(title + "\n快递柜屏幕不亮，谁知道找谁修？\n刚刚\n"));

        Host.tap(main, R.id.ll_class);
        Host.run(800);
        // Ui.row opens the detail of the list row with this title.
        Activity detail = Ui.row(main, R.id.lv_forum, title);
        // The header shows where the detail was opened from, followed by the poster's name.
        assertTrue(Host.texts(detail).startsWith("返回\n论坛\n老张\n"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_forum_1).getVisibility());
        Host.type(detail, R.id.et_reply, "物业说明天来修");
        Host.tap(detail, R.id.tv_send);
        Host.run(800);
        // The reply count and the reply line appear once the send's reply has arrived.
        assertTrue(Host.texts(detail), Host.texts(detail).contains("有1正在讨论\n"));
        assertTrue(Host.texts(detail), Host.texts(detail).contains("老张 : 物业说明天来修"));
        Host.tap(detail, R.id.ll_forum_img_container);
        Activity pager = Ui.opened();
        assertEquals(ImagePagerActivity.class, pager.getClass());
        // The pager gets the server URLs of the topic's pictures.
        assertTrue(pager.getIntent().getStringArrayExtra("image_urls")[0].contains("/ihv/files/forum_"));

        // Opened from 我的帖子, the same topic offers the delete button.
        Activity own = Ui.row(mine, R.id.lv_forum, title);
        assertTrue(Host.texts(own).startsWith("返回\n我的帖子\n"));
        Host.tap(own, R.id.ll_forum_del_btn);
        Host.run(800);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Ui.back(mine, own);
        assertFalse(Host.texts(mine).contains(title));
    }

    /** The forum tab's first page fails, a further page comes: a topic from it opens and comes back, and goes when deleted there. */
    @Test
    public void topicsOfAFurtherPageAfterAFailedFirstOneOpenAndGo() {
        Activity main = Ui.home();
        String token = LoginBean.getInstance().getToken();
        String[] ids = new String[10]; // enough topics for a second page
        for (int i = 0; i < ids.length; i++) {
            // The data of each addTopic reply is the new topic's id, kept for the cleanup in
            // finally.
            ids[i] = JSON.parseObject(HostRunner.call(BBS, "addTopic", token, "{topicTitle:'拼车" + i + "',topicContent:'早上八点出发',topicPostMark:'0'}")).getString("data");
        }
        try {
            Host.tap(main, R.id.ll_class);
            Host.run(800);
            ClassFragment forum = Host.fragment(main, ClassFragment.class);
            // Calls the failure callback directly, as if the first page's request had timed out.
            forum.getForumFailCallback(new SocketTimeoutException()); // the first page's reply failed
            forum.onLoad(); // the user pulls up for more, sent 1.5 s later
            // Advancing 1.5 s fires the delayed request, and Host.run lets its reply arrive.
            Host.advance(Duration.ofMillis(1500));
            Host.run(1000);
            Activity topic = Ui.row(main, R.id.lv_forum, "拼车0");
            // Leaves the topic screen, and the row must still open again afterwards.
            Host.tap(topic, R.id.iv_sub_menu_return);
            Ui.back(main, topic);
            Activity again = Ui.row(main, R.id.lv_forum, "拼车0");
            Host.tap(again, R.id.ll_forum_del_btn);
            Host.run(800);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            Ui.back(main, again);
            assertFalse(Host.texts(main).contains("拼车0"));
        } finally {
            // Deletes every topic made here even when a step failed. The topic already deleted
            // through the UI is simply asked for again.
            for (String id : ids) {
                HostRunner.call(BBS, "delTopic", token, "{topicId:'" + id + "'}");
            }
        }
    }

    /** A topic can't go out with an empty title or content, or with emoji; nor a reply with nothing in it. */
    @Test
    public void emptyOrEmojiFieldsAreToldAndNothingIsPosted() {
        Activity main = Ui.home();
        Activity issue = Robolectric.buildActivity(ForumIssueActivity.class).setup().get();
        // tv_right posts. Each tap stops at the first failing rule: an empty title, then an emoji
        // in the title, then empty content.
        Host.tap(issue, R.id.tv_right);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // The surrogate pair puts one emoji between the words, which the title check must catch.
        Host.type(issue, R.id.et_topic_title, "周末\uD83D\uDE00聚餐");
        Host.tap(issue, R.id.tv_right);
        assertEquals("标题中不能输入表情", ShadowToast.getTextOfLatestToast());
        Host.type(issue, R.id.et_topic_title, "周末聚餐");
        Host.tap(issue, R.id.tv_right);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // No check let the screen close.
        assertFalse(issue.isFinishing());

        Host.tap(main, R.id.ll_class);
        Host.run(800);
        Activity other = Ui.row(main, R.id.lv_forum, "东区有没有一起打羽毛球的");
        assertTrue(Host.texts(other), Host.texts(other).contains("老张 : 算我一个\n"));
        // The topic belongs to another user, so the delete button is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.ll_forum_del_btn).getVisibility());
        // An empty reply is refused before anything is sent.
        Host.tap(other, R.id.tv_send);
        assertEquals("您还没有输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    /** A picture the server won't take (an empty file): its answer is told on the issue screen. */
    @Test
    public void rejectedUploadIsTold() throws Exception {
        // An empty file, which the server refuses as an upload.
        String path = Ui.picture("empty.png", new byte[0]);
        Ui.home();
        Activity issue = Robolectric.buildActivity(ForumIssueActivity.class).setup().get();
        post(issue, "空图片", "这张图片是空的", path);
        assertEquals("没有上传的图片", ShadowToast.getTextOfLatestToast());
        // The progress dialog raised for the post is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(issue.isFinishing());
    }

    /** A post fails after its picture went up; the picture removed, the topic goes out without it, on either screen. */
    @Test
    public void removedPictureStaysOffATopicPostedAgain() throws Exception {
        String path = Ui.picture("again.png", Ui.PNG), title = "还是不发图了" + System.nanoTime();
        Ui.home();
        Activity issue = Robolectric.buildActivity(ForumIssueActivity.class).setup().get();
        // With no server answer the post fails and the picture tile stays on the screen.
        Host.answering(null, () -> post(issue, title, "图片不要了", path));
        assertEquals("无法连接到服务器，请稍后再试！", ShadowToast.getTextOfLatestToast());
        ViewGroup tiles = issue.findViewById(R.id.ll_imgs_wrap);
        ((ViewGroup) ((ViewGroup) tiles.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // After the remove button above (the tile's second child) is clicked, the retry must go
        // out with no picture.
        Host.tap(issue, R.id.tv_right);
        Host.run(800);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // An empty imgUrl means the server kept no picture for the topic.
        assertEquals("", pictures(title));

        Activity exercise = Robolectric.buildActivity(ExerciseIssueActivity.class).setup().get();
        Host.type(exercise, R.id.et_topic_title, "[活动]" + title);
        Host.type(exercise, R.id.et_topic_content, "图片不要了");
        // The activity screen adds pictures through the first cell of its grid instead of a tile
        // row.
        choose(exercise, cell(exercise, R.id.child_iv), path);
        // The first post fails with no server answer. The cell's delete button then drops the
        // picture before the retry.
        Host.answering(null, () -> {
            Host.tap(exercise, R.id.tv_topic_issue);
            Host.run(2000);
        });
        cell(exercise, R.id.child_delete).performClick();
        Host.tap(exercise, R.id.tv_topic_issue);
        Host.run(800);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", pictures("[活动]" + title));
    }

    /** Posting an activity stops on an empty field or a picture the server won't take; its progress bar goes each time. */
    @Test
    public void stoppedActivityPostClosesItsProgressBar() throws Exception {
        String path = Ui.picture("empty.png", new byte[0]);
        Ui.home();
        Activity issue = Robolectric.buildActivity(ExerciseIssueActivity.class).setup().get();
        // An empty title stops the post before any request, and the progress dialog must already
        // be gone.
        Host.tap(issue, R.id.tv_topic_issue);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        choose(issue, cell(issue, R.id.child_iv), path);
        Host.type(issue, R.id.et_topic_title, "空图片");
        Host.tap(issue, R.id.tv_topic_issue);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Host.type(issue, R.id.et_topic_content, "这张图片是空的");
        Host.tap(issue, R.id.tv_topic_issue);
        // Gives the upload time to be refused before the toast and dialog are checked.
        Host.run(2000);
        assertEquals("没有上传的图片", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(issue.isFinishing());
    }

    /** 活动 → an activity: sign up (addZan) once, its own delete; ExerciseIssueActivity posts one. */
    @Test
    public void activityIsPostedSignedUpOnceAndDeleted() throws Exception {
        String title = "[活动]中秋猜灯谜" + System.nanoTime();
        Ui.home();
        Activity issue = Robolectric.buildActivity(ExerciseIssueActivity.class).setup().get();
        Host.type(issue, R.id.et_topic_title, title);
        Host.type(issue, R.id.et_topic_content, "9月17日晚会所广场");
        Host.tap(issue, R.id.tv_topic_issue);
        Host.run(800);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // A successful post closes the issue screen.
        assertTrue(issue.isFinishing());

        Activity main = Ui.home();
        // Ui.grid opens the entry at index 5 of the home grid, the activity list this test reads.
        Activity list = Ui.grid(main, 5);
        assertTrue(Host.texts(list).contains(title + "\n9月17日晚会所广场\n"));
        assertFalse(Host.texts(list).contains("小区绿化很漂亮"));
        Activity detail = Ui.row(list, R.id.lv_forum, title);
        // A new activity has no sign-ups and shows both delete and sign-up to its poster.
        assertTrue(Host.texts(detail), Host.texts(detail).contains("已报名：0人\n删除\n我要报名"));
        Host.tap(detail, R.id.ll_sign);
        Host.run(800);
        assertEquals("报名成功，感谢您的参与！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(detail).contains("已报名：1人"));
        // A second tap is refused at once, with the toast read immediately.
        Host.tap(detail, R.id.ll_sign);
        assertEquals("您已参加活动", ShadowToast.getTextOfLatestToast());
        Activity again = Ui.row(list, R.id.lv_forum, title);
        // Reopened, the detail knows this user signed up and leaves the button unclickable.
        assertFalse(again.findViewById(R.id.ll_sign).isClickable());

        Host.tap(again, R.id.ll_forum_del_btn);
        Host.run(800);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Ui.back(list, again);
        assertFalse(Host.texts(list).contains(title));

        // a neighbour without an avatar posts one; the refreshed list's first row shows him
        AdapterView<?> rows = list.findViewById(R.id.lv_forum);
        // Waits up to 50 rounds, and the assertion after it fails if the 1-pixel avatar never
        // loads.
        for (int i = 0; i < 50 && avatarWidth(rows) != 1; i++) {
            Host.run(100); // the poster's avatar (1 px) loads into the first row
        }
        assertEquals(1, avatarWidth(rows));
        // Logs in as another owner directly on the server to get a token for posting as him.
        String other = JSON.parseObject(HostRunner.call("com.peltavo.pms.basicInfo.view.OwnerInfoView", "ownerLogin", null,
                "{username:'13800000003',password:'654321'}")).getString("token");
        // topicPostMark '1' here, where the topics posted in the test above use '0'.
        String id = JSON.parseObject(HostRunner.call(BBS, "addTopic", other, "{topicTitle:'[活动]晨跑',topicContent:'每天六点',topicPostMark:'1'}")).getString("data");
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        // Lets the refreshed list and its avatar load.
        Host.run(800);
        // The topic is deleted before the assertions, so the shared list is restored even if they
        // fail.
        HostRunner.call(BBS, "delTopic", other, "{topicId:'" + id + "'}");
        // The refreshed first row is the other owner's new activity.
        assertTrue(Ui.shows(rows.getChildAt(0), "王哥"));
        assertTrue(avatarWidth(rows) > 1); // the default portrait
    }

    /** The width of the avatar the list's first row shows. */
    private static int avatarWidth(AdapterView<?> rows) {
        // Assumes the first row's image is a BitmapDrawable; any other drawable throws
        // ClassCastException.
        ImageView header = rows.getChildAt(0).findViewById(R.id.iv_comment_header);
        return ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth();
    }

    /** Fills the issue screen, adds the picture through the picker and taps 发布. */
    private static void post(Activity issue, String title, String content, String picture) {
        Host.type(issue, R.id.et_topic_title, title);
        Host.type(issue, R.id.et_topic_content, content);
        ViewGroup tiles = issue.findViewById(R.id.ll_imgs_wrap);
        // The last tile in ll_imgs_wrap is the add tile.
        choose(issue, tiles.getChildAt(tiles.getChildCount() - 1), picture);
        // With one picture added, the counter reads 2 more.
        assertEquals("你还可以发送2张图片", ((TextView) issue.findViewById(R.id.tv_img_left)).getText().toString());
        Host.tap(issue, R.id.tv_right);
        // Gives the upload and the post time to complete.
        Host.run(2000);
    }

    /** Taps the screen's add tile and picks the picture in the picker, whose choice comes back to the screen. */
    private static void choose(Activity issue, View add, String picture) {
        add.performClick();
        Activity picker = Ui.opened();
        assertEquals(SelectPictureActivity.class, picker.getClass());
        AdapterView<?> grid = picker.findViewById(R.id.gv_select_picture);
        // Scans every item for the path. The last match wins, and pos stays -1 if the path isn't
        // listed.
        int pos = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            if (picture.equals(grid.getItemAtPosition(i))) {
                pos = i;
            }
        }
        // Uses the grid child at the adapter position, which is valid while the grid shows every
        // item.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        Host.tap(picker, R.id.btn_select_picture_done);
        // The picker's choice comes back to the issue screen when Ui.back returns to it.
        Ui.back(issue, picker);
    }

    /** The view of this id in the first cell of the activity screen's picture grid. */
    private static View cell(Activity exercise, int id) {
        GridView grid = exercise.findViewById(R.id.issue_gridview);
        // Builds a new view for position 0 from the adapter instead of taking the shown child, so
        // clicks reach whatever getView attached to it.
        return grid.getAdapter().getView(0, null, grid).findViewById(id);
    }

    /** The pictures the server kept for the topic of this title, comma-separated ("" for none); the topic then goes. */
    private static String pictures(String title) {
        String token = LoginBean.getInstance().getToken();
        // Reads only page 0, so the topic must be on the first page.
        String reply = HostRunner.call(BBS, "loadTopicList", token, "{page:0}");
        for (Object topic : JSON.parseObject(reply).getJSONArray("data")) {
            if (title.equals(((JSONObject) topic).getString("topicTitle"))) {
                // Deletes the topic before returning, so each check leaves nothing behind in the
                // shared list.
                HostRunner.call(BBS, "delTopic", token, "{topicId:'" + ((JSONObject) topic).getString("topicId") + "'}");
                return ((JSONObject) topic).getString("imgUrl");
            }
        }
        // Fails with the whole reply when no topic has this title.
        throw new AssertionError("no topic " + title + " in " + reply);
    }
}
