/*
 * Checks the team screen of a member with two direct members and one member two levels below. Each
 * level's page is found by the "rank" argument of its fragment and shows a member count and a list
 * of nicknames taken from the server's user records. The "tag" extra chooses the page the screen
 * opens on.
 */
package com.bradevik.shopmarket;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.MyTeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.User;

import static org.junit.Assert.assertEquals;

/** My team: the members one and two levels below, each level on its own tab. */
public class TeamTest extends ShopTestCase {

    private static View page(MyTeamActivity screen, String rank) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their "rank" argument rather than by position, so the order the
            // manager keeps fragments in does not matter.
            if (rank.equals(f.getArguments().getString("rank"))) return f.getView();
        }
        throw new AssertionError("no tab for rank " + rank);
    }

    private static String nameInRow(View page, int row) {
        ListView list = (ListView) page.findViewById(R.id.listView_team);
        // The row is built straight from the adapter, so it can be read even when the ListView has
        // not laid it out.
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.tv_nick_name)).getText().toString();
    }

    @Test
    public void teamIsListedByLevel() {
        User leader = newUser();
        User first = newUser();
        User second = newUser();
        User below = newUser();
        // first and second sit directly under the leader and below sits under first, so rank 1
        // counts 2 and rank 2 counts 1.
        first.superior = leader.member_id;
        second.superior = leader.member_id;
        below.superior = first.member_id;
        logIn(leader);

        MyTeamActivity screen = Robolectric.buildActivity(MyTeamActivity.class, new Intent().putExtra("tag", 1)).setup().get();
        // A "tag" of 1 opens the pager on its second page.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_team)).getCurrentItem());
        TextView total2 = (TextView) page(screen, "2").findViewById(R.id.tv_total);
        waitFor(() -> total2.getText().toString().equals("会员人数：1"));
        assertEquals(below.wx_nickname, nameInRow(page(screen, "2"), 0));

        ((TabLayout) screen.findViewById(R.id.tab_team)).getTabAt(0).select();
        TextView total1 = (TextView) page(screen, "1").findViewById(R.id.tv_total);
        // Selecting the first tab shows rank 1, whose count must come to 2; only its first row is
        // read, so only first's nickname is checked.
        waitFor(() -> total1.getText().toString().equals("会员人数：2"));
        assertEquals(first.wx_nickname, nameInRow(page(screen, "1"), 0));
    }
}
