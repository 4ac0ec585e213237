/*
 * Renders an HTML string into a TextView through Android's Html.fromHtml, using a project image
 * getter and tag handler. GetPicMatchHtml first rewrites fragments that contain no "<body>". In
 * them quotes become single quotes, and "<img" tags lose their inline style value, gain an onLoad
 * attribute and are wrapped in a centered div. The result is then placed inside html and body
 * tags. GetPicWrapHtml renders the string as given.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * htm页面加载处理类
 */
public class HtmlUtils {
    /**
     * 以从新编码后的html
     *
     * @param context
     * @param textview
     * @param html
     */
    public static void GetPicMatchHtml(Context context, TextView textview, String html) {
        // fromHtml asks the ImageGetter for a drawable for each img source, and passes tags it
        // does not handle itself to the TagHandler.
        Html.ImageGetter imgGetter = new CImageGetter(context, textview);
        Html.TagHandler tagHandle = new CTagHandler(context);
        int width = ScreenUtils.getScreenWidth(context);//屏幕宽度

        // Input that already contains "<body>" skips all rewriting and is rendered as given.
        if (html.indexOf("<body>") < 0) {
            // Making every quote single lets the "style='" search and the inserted single-quoted
            // attribute line up with each tag.
            String contentContext = html.replace("\"", "'");
            String img1 = "<img";
            // The test is > 0, so a fragment beginning with "<img" at index 0 is not rewritten.
            // The loop also stops when the remaining text's next "<img" is at index 0, and that
            // tag is appended unchanged.
            if (contentContext.indexOf(img1) > 0) {
                String oldString = "";
                String newString = "";

                // Each pass copies the text before the next "<img", strips its inline style value,
                // adds an onLoad hook and wraps it in a centered div. Each image tag ends at its
                // first ">", whether written as "/>" or as a plain ">".
                do {
                    int firstImgIndex = contentContext.indexOf(img1);//第一次出现的位置
                    newString += contentContext.substring(0, firstImgIndex);
                    String firstImgStr = contentContext.substring(contentContext.indexOf(img1));//第一次出现img这段到结尾的字符串
                    String firstImgEndStr = firstImgStr.substring(0, firstImgStr.indexOf(">") + ">".length());//第一次出现img这段到">"的字符串
                    String lastImgStr2 = "style='";
                    if (firstImgEndStr.indexOf(lastImgStr2) > 0) {
                        int fisrtIndex = firstImgEndStr.indexOf(lastImgStr2) + lastImgStr2.length();//查找style标签的开始位置
                        String firstStr1 = firstImgEndStr.substring(0, fisrtIndex);
                        String lastStr1 = firstImgEndStr.substring(firstImgEndStr.indexOf(lastImgStr2) + lastImgStr2.length());
                        // Example: for "<img style='width:9px' src='a.png'/>", firstStr1 is "<img
                        // style='" and the part from the value's closing quote is "'
                        // src='a.png'/>". Joined they give "<img style='' src='a.png'/>", and the
                        // line below drops "style=''".
                        String sucessStr = firstStr1 + lastStr1.substring(lastStr1.indexOf("'"));
                        String newLSt = sucessStr.replace("style=''", "");
                        firstImgEndStr = newLSt;
                    }


                    // $0 is the matched "/>" or ">", so the attribute goes before it: "<img
                    // src='a.png'/>" becomes "<img src='a.png' onLoad='getsize(this);'/>".
                    String imgResultStr = firstImgEndStr.replaceFirst("/?>$", " onLoad='getsize(this);'$0");
                    String imgResultV4String = "<div align='center'>" + imgResultStr + "</div>";
                    newString += imgResultV4String;
                    // These two steps drop the text up to and including the tag just handled, so
                    // the next pass starts after it.
                    contentContext = contentContext.substring(contentContext.indexOf(img1));
                    contentContext = contentContext.substring(contentContext.indexOf(">") + ">".length());
                } while (contentContext.indexOf(img1) > 0);
                newString += contentContext;
                contentContext = newString;
            }
            LogUtils.i("contentContext::"+contentContext);
            String container = "<script language=\"javascript\"></script>";
            String recommendSource = "function getsize(image){" +
                    "var new_image = new Image();" +
                    "new_image.src = image.src;" +
                    "if(new_image.width>" + width + ") image.width=" + (width) + ";" +
                    "}";

            html = "<html>"
                    + container
                    + "<body>"
                    + contentContext
                    + "</body>"
                    + "<html>";
        }
        textview.setText(Html.fromHtml(html, imgGetter, tagHandle));
    }

    /**
     * No rewriting here; the string goes to fromHtml with the same kind of image getter and tag
     * handler.
     */
    public static void GetPicWrapHtml(Context context, TextView textview, String html) {
        Html.ImageGetter imgGetter = new CImageGetter(context, textview);
        Html.TagHandler tagHandle = new CTagHandler(context);
        textview.setText(Html.fromHtml(html, imgGetter, tagHandle));
    }

}
