/*
 * Shows car types in a grid. Each cell has a name, a predicted price, a notice, a top icon and a
 * badge image, and the icon and badge depend on whether the type is chosen. The constructor loads
 * the list of downloadable icon descriptions once through ImageLoader. getView first tries to
 * apply a matching downloaded icon. Only when none was applied for the current chosen state does
 * it fall back to bundled drawables picked by type code. Every icon is sized to the minimum width
 * and height of the bundled taxi icon.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.ImageCarTypeBean;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

    Context context;
    List<CarType> carTypes;
    ImageLoader imageLoader;
    /**
     * Icon descriptions loaded once in the constructor; each is matched to a car type by its st
     * value.
     */
    List<ImageCarTypeBean> carImages;
    /**
     * Used only for its minimum size, which bounds every icon set in getView.
     */
    Drawable defaultIcon;

    public CarTypeAdapter(Context context, List<CarType> carTypes) {
        super();
        this.context = context;
        this.carTypes = carTypes;
        imageLoader=new ImageLoader();
        carImages = imageLoader.loadCarTypeBeans(context);
        defaultIcon = context.getResources().getDrawable(R.drawable.ic_taxi);
    }

    /**
     * Checks the type string against the integer array listed_car_types by converting each entry
     * with String.valueOf. Example: "7" matches an entry 7, but "07" or a null type matches
     * nothing and yields false.
     */
    private boolean isListedType(String type){
        boolean isContain=false;
        int[] types = context.getResources().getIntArray(R.array.listed_car_types);
        for (int t:
                types) {
             if (String.valueOf(t).equals(type)){
                 return true;
             }
        }
        return isContain;
    }
    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return carTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new cell on every call and ignores the recycled view, so no state carries
        // over between types.
        view = View.inflate(context, R.layout.grid_type_item,null);

        boolean isSetImage = false;
        boolean isSetImage2= false;

        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView predictView = (TextView) view.findViewById(R.id.predict_price);
        TextView noticeView = (TextView) view.findViewById(R.id.notice);
        TextView img = (TextView) view.findViewById(R.id.img);
        ImageView img2=(ImageView)view.findViewById(R.id.img2);
        CarType carType=carTypes.get(i);
        nameView.setText(carType.getName());
        predictView.setText(carType.getPredict_money());
        noticeView.setText(carType.getNotice());

        // Each description whose st, mpic_url and apic_url are all non-null, and whose st equals
        // this type, has both icons loaded: mpic for the chosen look and apic for the unchosen
        // look. Icons are applied only when both bitmaps are non-null. If several descriptions
        // match, the last one applied wins.
        if (carImages!=null&&carImages.size()>0){
            for (ImageCarTypeBean imageBean:carImages){
                String st = imageBean!=null?imageBean.getSt():null;
                String mpic_url = imageBean!=null?imageBean.getMpic_url():null;
                String apic_url = imageBean!=null?imageBean.getApic_url():null;
                if (st==null||mpic_url==null||apic_url==null){
                    continue;
                }
                if (carType.getType().equals(st)){
                    String mpicUrl="https://carimages.example/xxx/Public/"+mpic_url;
                    String apicUrl="https://carimages.example/xxx/Public/"+apic_url;
                    Bitmap bitmap = imageLoader.loadBitmap(mpicUrl, "tag100", null);
                    Bitmap bitmap1 = imageLoader.loadBitmap(apicUrl, "tag100", null);
                    Log.e("CarTypeAdapter", "getView: bit ---bit1"+bitmap+"--"+bitmap1);
                    if (bitmap!=null&&bitmap1!=null){
                        Drawable drawable=null;
                        // A chosen type takes the mpic bitmap, the chebiaoc badge and the title
                        // colour, and sets isSetImage. An unchosen type takes the apic bitmap, the
                        // chebiaoh badge and the second_title colour, and sets isSetImage2. Each
                        // flag is set only in its own state, so the fallback below tests the flag
                        // that matches the type's current state.
                        if (carType.isChoose()){
                             drawable=new BitmapDrawable(bitmap);
                            img2.setImageResource(R.drawable.chebiaoc);
                            nameView.setTextColor(context.getResources().getColor(R.color.title));
                            Log.e("HomePageFragment", "setSpecialTypeView: dra---"+defaultIcon.getMinimumWidth()+"height:"+defaultIcon.getMinimumHeight());
                            Log.e("CarTypeAdapter", "getView: bitmap"+bitmap+"--- carType:"+carType.isChoose());
                            isSetImage=true;
                        }else {
                            isSetImage2=true;
                             drawable=new BitmapDrawable(bitmap1);
                            nameView.setTextColor(context.getResources().getColor(R.color.second_title));
                            img2.setImageResource(R.drawable.chebiaoh);
                            Log.e("CarTypeAdapter", "getView: bitmap1"+bitmap1+"--- carType:"+carType.isChoose());
                        }
                        // setCompoundDrawables uses the drawable's existing bounds, so they are
                        // set first; the icon goes in the top slot of the TextView.
                        drawable.setBounds(0,0,defaultIcon.getMinimumWidth(),defaultIcon.getMinimumHeight());
                        img.setCompoundDrawables(null, drawable, null, null);
                    }
                }

            }
        }
        // No downloaded icon was applied: fall back to the bundled icons
        if (carType.isChoose()&&!isSetImage){
            img2.setImageResource(R.drawable.chebiaoc);
            nameView.setTextColor(context.getResources().getColor(R.color.title));
            Drawable drawableHome;
            // Type codes "2", "3" and "4" map to their own bundled icons; any other code gets the
            // taxi icon only if it is listed in listed_car_types.
            if (carType.getType().equals(String.valueOf(2))) {
                drawableHome = context.getResources().getDrawable(R.drawable.ic_taxi);
            } else if (carType.getType().equals(String.valueOf(3))) {
                drawableHome = context.getResources().getDrawable(R.drawable.type_linkman_pick_home_page);
            } else if (carType.getType().equals(String.valueOf(4))) {
                drawableHome = context.getResources().getDrawable(R.drawable.type_car_sharing_home_page);
            } else {
                if (isListedType(carType.getType())) {
                    drawableHome = context.getResources().getDrawable(R.drawable.ic_taxi);
                } else {
                    // An unlisted type returns without a top icon, though the badge and name
                    // colour set above stay in place.
                    return view;
                }
            }
            drawableHome.setBounds(0,0,defaultIcon.getMinimumWidth(),defaultIcon.getMinimumHeight());
            img.setCompoundDrawables(null, drawableHome, null, null);
        }else if(!carType.isChoose()&&!isSetImage2) {
            nameView.setTextColor(context.getResources().getColor(R.color.second_title));
            img2.setImageResource(R.drawable.chebiaoh);
            Drawable drawableHome;
            if (carType.getType().equals(String.valueOf(2))) {
                drawableHome = context.getResources().getDrawable(R.drawable.ic_taxi_hui);
            } else if (carType.getType().equals(String.valueOf(3))) {
                drawableHome = context.getResources().getDrawable(R.drawable.type_linkman_pick);
            } else if (carType.getType().equals(String.valueOf(4))) {
                drawableHome = context.getResources().getDrawable(R.drawable.type_car_sharing);
            } else {
                if (isListedType(carType.getType())) {
                    drawableHome = context.getResources().getDrawable(R.drawable.ic_taxi_hui);
                } else {
                    return view;
                }
            }
            drawableHome.setBounds(0,0,defaultIcon.getMinimumWidth(),defaultIcon.getMinimumHeight());
            img.setCompoundDrawables(null, drawableHome, null, null);
        }
        return view;
    }
}
