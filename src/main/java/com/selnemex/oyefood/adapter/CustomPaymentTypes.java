/*
 * Lists payment options from five parallel string lists; the id list handed to ArrayAdapter sets
 * the row count, and the same position reads the name, the HTML description and the image URL.
 * Each row shows the name, the description rendered from HTML and an icon loaded through Universal
 * Image Loader with a placeholder.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * Adapter for payment types
 */
public class CustomPaymentTypes extends ArrayAdapter<String> {

    ArrayList<String> alRate = new ArrayList<>();
    ArrayList<String> alId = new ArrayList<>();
    ArrayList<String> alName = new ArrayList<>();
    ArrayList<String> alDesc = new ArrayList<>();
    ArrayList<String> alImg = new ArrayList<>();
    ImageLoader imageLoader;
    Context mcontext;


    public CustomPaymentTypes(Context mcontext, ArrayList<String> alId, ArrayList<String> alName, ArrayList<String> alDesc, ArrayList<String> alRate, ArrayList<String> alImg) {
        // alId is handed to ArrayAdapter, so getCount and getItem come from it; alName, alDesc and
        // alImg must be at least as long.
        super(mcontext, R.layout.custom_payment_type, alId);

        this.mcontext = mcontext;
        this.alId = alId;
        this.alDesc = alDesc;
        this.alName = alName;
        this.alRate = alRate;
        this.alImg = alImg;

        // getInstance returns the library's shared loader, used for every row.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mcontext);
            view = inflater.inflate(R.layout.custom_payment_type, parent, false);


            vh.tvPayType = (TextView) view.findViewById(R.id.tvPayType);
            vh.tvTypeDesc = (TextView) view.findViewById(R.id.tvPayTypeDesc);
            vh.imageView = (ImageView) view.findViewById(R.id.imgPayType);

            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }

        //custom font
        Typeface font = Typeface.createFromAsset(mcontext.getAssets(), "calibri.ttf");
        vh.tvPayType.setTypeface(font);
        vh.tvTypeDesc.setTypeface(font);

        vh.tvPayType.setText(alName.get(position));

        // On API 24 and above fromHtml takes a mode flag; older versions use the one-argument
        // form. Leading and trailing spaces are trimmed before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vh.tvTypeDesc.setText(Html.fromHtml(alDesc.get(position).toString().trim(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            vh.tvTypeDesc.setText(Html.fromHtml(alDesc.get(position).toString().trim()));
        }

        // default_img stands in while loading, when the URI is empty and after a failure, and
        // resetViewBeforeLoading clears a recycled row's old icon first.
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        // Loading is asynchronous; the icon is set on the view when it arrives.
        imageLoader.displayImage(alImg.get(position), vh.imageView, options1);

        return view;
    }


    public class ViewHolder {

        ImageView imageView;
        TextView tvPayType, tvTypeDesc;

    }

}
