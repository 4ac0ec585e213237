package com.brarinor.fwapp.bean;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Bundles a row position with three Android view references and a file path. Because it holds View
 * objects, each instance keeps those views, and the Context they belong to, reachable for as long
 * as the instance is held. The position defaults to 0 and every other field to null until set.
 */
public class ChatObjEntity {
    private static final String TAG = ChatObjEntity.class.getSimpleName();
    private int iposition;
    private ImageButton imgbtn;
    private TextView txtView;
    private ImageView loading;

    private String filepath;


    public int getIposition() {
        return iposition;
    }
    public void setIposition(int _iposition) {
        this.iposition = _iposition;
    }

    public ImageButton getImgbtn() {
        return imgbtn;
    }

    public void setImgbtn(ImageButton _imgbtn) {
        this.imgbtn = _imgbtn;
    }

    public TextView getTxtView() {
        return txtView;
    }


    public void setTxtView(TextView _txtView) {
        this.txtView = _txtView;
    }
    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String _filepath) {
        this.filepath = _filepath;
    }
    public ImageView getLoading() {
        return loading;
    }

    public void setLoading(ImageView _loading) {
        this.loading = _loading;
    }

}
