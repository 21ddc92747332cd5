package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.MsgcenterDetailActivity;
import com.bradevik.shopmarket.dialog.ShareDailog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShellRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An article opened from the news list: its text, one more reading counted, and the share sheet. */
public class NewsDetailTest extends ShopTestCase {

    private static String text(MsgcenterDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsItsTextCountsAReadingAndOffersSharing() {
        ShellRoutes.Article article = server.shell.articles.get(2);
        int readings = article.quantity;
        // The extras that the news list puts on an article it opens.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgcenterDetailActivity.class);
        open.putExtra("title", "资讯中心");
        open.putExtra("catid", article.catid);
        open.putExtra("id", article.id);
        open.putExtra("title_share", article.title);
        open.putExtra("img", article.images);
        MsgcenterDetailActivity screen = Robolectric.buildActivity(MsgcenterDetailActivity.class, open).setup().get();
        waitFor(() -> text(screen, R.id.tv_news_title).equals(article.title));

        assertEquals("资讯中心", text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_news_content).contains(article.title));
        assertEquals(readings + 1, article.quantity);
        assertEquals(String.valueOf(readings + 1), text(screen, R.id.tv_news_quantity));

        click(screen, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDailog && share.isShowing());
        share.findViewById(R.id.iv_wx).performClick();
        assertFalse(share.isShowing());
    }
}
