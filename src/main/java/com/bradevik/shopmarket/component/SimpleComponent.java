/*
 * Supplies a guide overlay view that shows one image resource. It maps two int settings onto the
 * anchor and fit-position codes that the Component interface asks for, and uses no offset.
 */
package com.bradevik.shopmarket.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;
import com.bradevik.shopmarket.R;

public class SimpleComponent implements Component{

    private int guideResourceId;  // 引导界面圖片资源
    private int type;  // 引导界面圖片显示顶部还是底部
    private int position;  // 引导界面圖片显示位置

    public SimpleComponent(int resId, int type, int position) {
        this.guideResourceId = resId;
        this.type = type;
        this.position = position;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with a null parent, so no container supplies layout params to the root here.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_guide, null);
        ImageView im_res = (ImageView) ll.findViewById(R.id.im_res);
        im_res.setImageResource(guideResourceId);
        // The empty listener still makes the layout clickable, so taps on it are consumed and do
        // nothing.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        // type 0 gives 2; type 1 and any other value give 4.
        int anchor = 4;
        if (type == 0) {
            anchor = 2;
        }else if (type == 1) {
            anchor = 4;
        }
        return anchor;
    }

    @Override
    public int getFitPosition() {
        // position 0 gives 16 and 2 gives 32; position 1 and any other value give 48.
        int fitPosition = 48;
        if (position == 0) {
            fitPosition = 16;
        }else if (position == 1) {
            fitPosition = 48;
        }else if (position == 2) {
            fitPosition = 32;
        }
        return fitPosition;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

}
