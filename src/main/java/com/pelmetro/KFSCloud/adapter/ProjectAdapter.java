/*
 * Backs a project picker list in which each row in a list of name maps is paired, by position,
 * with a label in a parallel string list. Rows whose label is "#", "0" or starts with an uppercase
 * letter A to Z are drawn as disabled city headers; all other rows are selectable projects. The
 * constructor indexes labels for fast-scroll section lookup and gives every row a selection-mark
 * visibility in map_Selected, which callers change through getMap_Selected. getPositionForSection
 * also flashes the matched letter in an overlay TextView, and update swaps both lists and resets
 * every mark.
 */
package com.pelmetro.KFSCloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.view.SoufunTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both lists are read with the same index, so the label list must be at least as long as the
 * name-map list.
 */
public class ProjectAdapter extends BaseListAdapter<Map<String, String>> implements SectionIndexer {
    private int height;
    protected LayoutInflater inflate;
    private TextView tv;
    private List<String> en_cityList;
    private Context mContext;
    /**
     * Maps row position to the visibility value applied to that row's selection mark; 4 is
     * View.INVISIBLE and 0 is View.VISIBLE.
     */
    private HashMap<Integer, Integer> map_Selected;

    public ProjectAdapter(Context context, List<Map<String, String>> cn_cityList, List<String> en_cityList, int height, TextView tv) {
        super(context, cn_cityList);
        this.en_cityList = en_cityList;
        this.mContext = context;
        this.height = height;
        this.tv = tv;
        alphaIndexer = new HashMap<String, Integer>();
        inflate = ((Activity) mContext).getLayoutInflater();
        // A label that repeats keeps only its last position, because later puts overwrite earlier
        // ones.
        for (int x = 0; x < en_cityList.size(); ++x) {
            // remember the position of each label
            alphaIndexer.put(en_cityList.get(x), x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        sections = new String[sectionList.size()];
        map_Selected = new HashMap<Integer, Integer>();
        // Runs after map_Selected exists, because initData writes into it.
        initData();
    }

    /**
     * Puts 4 (View.INVISIBLE) for every position 0 to size-1, so getItemView always finds a value
     * for a project row's mark.
     */
    private void initData() {
        for (int i = 0; i < mValues.size(); i++) {
            getMap_Selected().put(i, 4);
        }
    }

    /**
     * Built only by the constructor and left unchanged by update.
     */
    HashMap<String, Integer> alphaIndexer;
    String[] sections;
    String currentLetter;
    @Override
    public int getPositionForSection(int section) {
        for(int i=0;i<mValues.size();i++){
            currentLetter=en_cityList.get(i);
            char firstChar = currentLetter.toUpperCase().charAt(0);

            if(firstChar==section){
                tv.setVisibility(View.VISIBLE);
                tv.setText(currentLetter.toUpperCase().substring(0,1));
                tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.setVisibility(View.GONE);
                    }
                }, 5000);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }


    @Override
    protected View getItemView(View convertView, int position) {
        Holder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.select_project_item, null);
            holder = new Holder();
            holder.tv_name_city = (TextView) convertView.findViewById(R.id.tv_name_city);
            holder.tv_name_proj = (TextView) convertView.findViewById(R.id.tv_name_proj);
            holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String label = en_cityList.get(position);
        if (("#".equals(label) | "0".equals(label)) || ('A' <= label.charAt(0) && label.charAt(0) <= 'Z')) {
            holder.rl_parent.setBackgroundColor(Color.parseColor("#041b4b"));
            holder.rl_parent.setPadding(0, 10, 0, 10);
            // A disabled parent marks the header row as not selectable.
            holder.rl_parent.setEnabled(false);
            holder.tv_name_proj.setVisibility(View.GONE);
            holder.tv_name_city.setVisibility(View.VISIBLE);
            holder.tv_name_city.setText(mValues.get(position).get("name"));
            holder.iv_selected.setVisibility(View.INVISIBLE);
        } else {
            holder.rl_parent.setBackgroundColor(Color.parseColor("#022a56"));
            holder.rl_parent.setPadding(0, 20, 0, 20);
            holder.rl_parent.setEnabled(true);
            holder.tv_name_city.setVisibility(View.GONE);
            holder.tv_name_proj.setVisibility(View.VISIBLE);
            holder.tv_name_proj.setText(mValues.get(position).get("name"));
            // Unboxes the stored value, so map_Selected must hold an entry for every project
            // position.
            holder.iv_selected.setVisibility(getMap_Selected().get(position));
        }
        return convertView;
    }

    /**
     * Shows strMessage centered, for a short time, in a custom layout. Any exception while
     * building or showing it is caught and ignored.
     */
    private void makeToast(String strMessage)
    {
        try
        {
            Toast toast = new Toast(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v_loc_toast = inflater.inflate(R.layout.v_loc_toast,null);

            toast.setView(v_loc_toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);

            SoufunTextView tv_loc_toast = (SoufunTextView)v_loc_toast.findViewById(R.id.tv_loc_toast);
            tv_loc_toast.SetText(strMessage);

            toast.show();
        }
        catch(Exception e)
        {
        }
    }

    public class Holder {
        TextView tv_name_city;
        TextView tv_name_proj;
        public ImageView iv_selected;
        RelativeLayout rl_parent;
    }

    /**
     * Replaces both lists and resets every mark to invisible. It does not call
     * notifyDataSetChanged or rebuild alphaIndexer.
     */
    public void update(List<String> en_cityList,List<Map<String, String>> mValues) {
        this.en_cityList=en_cityList;
        this.mValues = mValues;
        initData();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the live map, so a caller can put 0 at a position and refresh the list to show that
     * row's mark.
     */
    public HashMap<Integer, Integer> getMap_Selected() {
        return map_Selected;
    }

    public void setMap_Selected(HashMap<Integer, Integer> map_Selected) {
        this.map_Selected = map_Selected;
    }
}
