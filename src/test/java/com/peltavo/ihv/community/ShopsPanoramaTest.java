/*
 * Walks the shop, panorama and image-pager screens, opening each one either from the home grid
 * through Ui or straight by Intent when no screen leads to it. The shop test goes from the list to
 * a shop, then to its phone dialog, then to a product. The pager test feeds hand-made photo and
 * qualification lists and checks how ImagePagerActivity groups and counts them. The panorama test
 * compares the WebView's loaded URL with the url extra the list put in its Intent. IMG is the one
 * image address used for every picture, and query strings make the photo URLs differ.
 */
package com.peltavo.ihv.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.ImagePagerActivity;
import com.peltavo.ihv.activity.ShopsDetailBriefActivity;
import com.peltavo.ihv.activity.ShopsDetailPhotosActivity;
import com.peltavo.ihv.activity.ShopsDetailQualifyActivity;
import com.peltavo.ihv.beans.PhoneNum;
import com.peltavo.ihv.host.Host;
import com.peltavo.ihv.host.HostRunner;
import com.peltavo.ihv.http.jsonentity.HomeDecorationDetailJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** F5 shops, F6 panorama, F7 the image pager. */
@RunWith(HostRunner.class)
public class ShopsPanoramaTest {
    private static final String IMG = "http://127.0.0.1/ihv/files/img.png";

    /** 商铺 → a shop: its goods and phones → a product with its banner. */
    @Test
    public void shopGoodsAndProductDetail() {
        // Position 6 of the home grid opens the shop list.
        Activity shops = Ui.grid(Ui.home(), 6);
        assertTrue(Host.texts(shops), Host.texts(shops).contains("安居装饰\n十年老店，专注家装设计施工\n邻里便利店\n"));
        ViewGroup rows = shops.findViewById(R.id.lv_shops);
        // The click is performed on the row's rl_item view, not through the list's item click.
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Activity shop = Ui.opened();
        // The goods count line agrees with the two priced items listed after it.
        assertTrue(Host.texts(shop), Host.texts(shop).contains("安居装饰\n十年老店，专注家装设计施工\n总共2个\n全屋翻新套餐\n￥：29800\n厨卫改造\n￥：12800\n"));
        Host.tap(shop, R.id.btn_call);
        // The phone choice opens as a Dialog whose list items are PhoneNum objects, read straight
        // from its adapter.
        Dialog phones = ShadowDialog.getLatestDialog();
        AdapterView<?> numbers = phones.findViewById(R.id.lv_dialog_items);
        assertEquals(2, numbers.getCount());
        assertEquals("0898-66001122", ((PhoneNum) numbers.getItemAtPosition(0)).phoneNum);
        assertEquals("139 0000 0001", ((PhoneNum) numbers.getItemAtPosition(1)).phoneNum);
        phones.dismiss();

        AdapterView<?> goods = shop.findViewById(R.id.gv_goods);
        // Child 1 is the second product, with 1 given as both its position and its id.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        Activity product = Ui.opened();
        assertTrue(Host.texts(product), Host.texts(product).startsWith("返回\n商铺详情\n厨卫改造\n厨卫改造\n￥12800\n防水、瓷砖、橱柜"));
        // The banner's first child is its ViewPager; a count of one means the product has a single
        // banner image.
        ViewPager banner = (ViewPager) ((ViewGroup) product.findViewById(R.id.icv_goods)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
    }

    /** The brief, photos and qualification screens (nothing opens them: by Intent) and the pager they open. */
    @Test
    public void shopBriefPhotosAndQualificationsOpenTheImagePager() {
        // Only summary is passed in, and the screen shows it under its heading.
        Activity brief = Robolectric.buildActivity(ShopsDetailBriefActivity.class,
                new Intent().putExtra("summary", "十年老店，专注家装设计施工")).setup().get();
        assertTrue(Host.texts(brief), Host.texts(brief).contains("简介\n十年老店，专注家装设计施工\n"));

        HomeDecorationDetailJson json = new HomeDecorationDetailJson();
        ArrayList<HomeDecorationDetailJson.DecoType> photos = new ArrayList<>();
        // Three photos of two types, with the two 客厅 photos carrying different summaries, so
        // grouping should give two groups holding 2 photos and 1 photo.
        for (String[] p : new String[][]{{"客厅", "客厅一角"}, {"卧室", "主卧"}, {"客厅", "客厅全景"}}) {
            // DecoType is an inner class, so each instance is made through the json object.
            HomeDecorationDetailJson.DecoType photo = json.new DecoType();
            photo.imgType = p[0];
            photo.imgSummary = p[1];
            // The summary is appended as a query so that every URL is distinct.
            photo.imgUrl = IMG + "?" + p[1];
            photos.add(photo);
        }
        Activity album = Robolectric.buildActivity(ShopsDetailPhotosActivity.class,
                new Intent().putExtra("photos", photos)).setup().get();
        AdapterView<?> groups = album.findViewById(R.id.lv_photos);
        assertEquals(2, groups.getCount());
        // The group order is not fixed by this test, so the 客厅 group is found by its size of two.
        // For example, if position 0 holds only the 卧室 photo, living becomes 1.
        int living = ((java.util.List<?>) groups.getItemAtPosition(0)).size() == 2 ? 0 : 1;
        groups.performItemClick(groups.getChildAt(living), living, living);
        Activity pager = Ui.opened();
        // The counter reads index/total followed by the summary, so the first of the two 客厅 photos
        // shows 1/2 and then its summary.
        assertTrue(Host.texts(pager), Host.texts(pager).contains("1/2客厅一角\n"));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        // After moving to page 1, the counter shows the second photo's number and summary.
        assertTrue(Host.texts(pager), Host.texts(pager).contains("2/2客厅全景\n"));

        // Qualify is also an inner class; the one licence has only imgUrl set.
        HomeDecorationDetailJson.Qualify licence = json.new Qualify();
        licence.imgUrl = IMG;
        ArrayList<HomeDecorationDetailJson.Qualify> qualify = new ArrayList<>();
        qualify.add(licence);
        Activity papers = Robolectric.buildActivity(ShopsDetailQualifyActivity.class,
                new Intent().putExtra("qualify", qualify)).setup().get();
        AdapterView<?> list = papers.findViewById(R.id.lv_photos);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity single = Ui.opened();
        assertTrue(Host.texts(single), Host.texts(single).contains("1/1\n"));
        // The pager's Intent carries the URLs as a String array under image_urls, the same key the
        // last test passes by hand.
        assertEquals(IMG, single.getIntent().getStringArrayExtra("image_urls")[0]);
    }

    /** 乐湾全景 → a panorama: its page in the WebView; the home banner opens the server's page likewise. */
    @Test
    public void panoramaPagesOpenInTheWebView() {
        Activity main = Ui.home();
        // Position 9 of the home grid opens the panorama list, which holds six entries.
        Activity list = Ui.grid(main, 9);
        AdapterView<?> rows = list.findViewById(R.id.panoramic_list);
        assertEquals(6, rows.getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity page = Ui.opened();
        WebView web = page.findViewById(R.id.wv_panoramic_detail);
        // The page loads exactly the url extra the list put in the Intent, and shows the title
        // extra.
        assertEquals(page.getIntent().getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(Host.texts(page).contains(page.getIntent().getStringExtra("title")));
        // JavaScript is expected to be turned on for these pages.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.icv_home)).getChildAt(0);
        // Tapping the first banner page opens the same WebView screen with the server's page.
        banner.getChildAt(0).performClick();
        Activity news = Ui.opened();
        assertTrue(Host.texts(news), Host.texts(news).contains("乐湾国际城\n"));
        // Only the end of the path is compared, so the server's host and port can vary.
        assertTrue(shadowOf((WebView) news.findViewById(R.id.wv_panoramic_detail)).getLastLoadedUrl().endsWith("/ihv/files/panorama.html"));
    }

    /** A page opened with flags 2 (forum, repairs) shows no counter; the back button closes it. */
    @Test
    public void imagePagerWithoutCounterSwipesAndCloses() {
        // image_index 2 picks the third of the three URLs as the starting page.
        Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, new Intent()
                .putExtra("image_urls", new String[]{IMG + "?1", IMG + "?2", IMG + "?3"})
                .putExtra("image_index", 2).setFlags(2)).setup().get();
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(3, pages.getAdapter().getCount());
        // With flags 2, the whole counter area is GONE, not just empty.
        assertEquals(android.view.View.GONE, pager.findViewById(R.id.scroll_view_page).getVisibility());
        pager.findViewById(R.id.iv_goback).performClick();
        // isFinishing shows that the back view called finish().
        assertTrue(pager.isFinishing());
    }
}
