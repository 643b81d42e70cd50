/*
 * Shows a fixed guide text in a custom font and, on back, opens Home_General or Home according to
 * the "general" extra.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;

public class Guide extends Activity  {

    /**
     * Read from the "general" extra in onCreate, true by default, and used only to choose the
     * screen that back returns to.
     */
    Boolean general;

    private void setGuideText(){

        // The font is loaded from the app's assets on each call, and the text is set after
        // setContentView has created the TextView.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Mj_Flow Bold.ttf");
        String guidText ="بنگر حیرت عقل را و جرآت عشق را ، بگذار عاقلان ما را به ماندن بخوانند ، راحلان طریق می دانند که ماندن نیز در رفتن است . \n" +
                "شهید سید مرتضی آوینی\n" +
                "عاشقان رفتند و تنها ما مانده ایم و انبوهی از حسرت های بر دل مانده ، پس بیائید در کنار هم به ثبت رسانیم ، حرف های ناگفته یمان را به آنها که زنده اند و می شنوند .\n" +
                "به رسم یاد بود ، برنامه ای ساخته ایم تا محفلی باشد برای حرف های دلتان و تصاویری که از آن وادی مقدس به ثبت رسانیده اید.\n" +
                "به منظور راحتی کار شما ، نرم افزار در دو بخش طراحی شده است ، شما می توانید با ورود به بخش \"ورود عمومی \" دلنوشته ها و تصاویر به ثبت رسیده را مشاهده نمایید و در صورت تمایل برای به ثبت رساندن دلنوشته و تصاویر خود از قسمت ثبت نام اقدام به وارد کردن اطلاعات خود نموده تا امکان ثبت برای شما فراهم شود.\n" +
                "لازم به ذکر است که تصاویر و دلنوشته های شما در ویژه برنامه های نوروزی ، کاری از بسیج صدا و سیما پخش خواهد شد.\n";

        TextView txt_guild = (TextView)findViewById(R.id.txt_guide);
        txt_guild.setTypeface(typeface);
        txt_guild.setText(guidText);

    }

    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(R.layout.guide);

        general = getIntent().getBooleanExtra("general",true);

        setGuideText();

    }

    @Override
    public void onBackPressed() {
        // Home_General is chosen unless the launching Intent passed general as false; finish
        // closes the guide after the home screen starts.
        Intent i = general ? new Intent(this,Home_General.class) : new Intent(this,Home.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();

    }
}
