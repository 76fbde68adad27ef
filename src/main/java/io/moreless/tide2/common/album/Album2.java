/*
 * Defines the read-only contract for an album record that can travel in an Android Parcel:
 * identity, localized text, image, colors, a freshness deadline and section data. Album2.Style
 * carries one display flag and parcels it as a single int. AlbumUtils holds the freshness and
 * color-fallback logic that implementations call from isFresh and getSafePrimaryColor, so those
 * rules live in one place.
 */
package io.moreless.tide2.common.album;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;

import com.squareup.moshi.Json;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public interface Album2 extends Parcelable {
   String getId();

   TextValue getName();

   String getImage();

   TextValue getDescription();

   int getPrimaryColor();

   int[] getMaskColors();

   TextValue getDurationDescription();

   Date getFreshUntil();

   int getSectionCount();

   String getSectionAccess();

   boolean isPlaceholder();

   boolean isFresh();

   int getSafePrimaryColor();

   /**
    * Parcelable wrapper for the single show_detail_page flag; equals, hashCode and the parcel form
    * each reduce it to true/false or 1/0, and StyleCreator reads any nonzero int back as true.
    */
   final class Style implements Parcelable {
       public static final Parcelable.Creator CREATOR = new StyleCreator();

       @Json(name = "show_detail_page")
       private final boolean showDetailPage;

       public Style(boolean showDetailPage) {
           this.showDetailPage = showDetailPage;
       }

       public final boolean getShowDetailPage() {
           return this.showDetailPage;
       }

       @Override
       public int describeContents() {
           return 0;
       }

       @Override
       public boolean equals(Object other) {
           if (this == other) {
               return true;
           }
           if (other instanceof Style) {
               Style style = (Style) other;
               if (this.showDetailPage == style.showDetailPage) {
                   return true;
               }
           }
           return false;
       }

       @Override
       public int hashCode() {
           return this.showDetailPage ? 1 : 0;
       }

       @Override
       public String toString() {
           return "Style(showDetailPage=" + this.showDetailPage + ")";
       }

       @Override
       public void writeToParcel(Parcel parcel, int flags) {
           parcel.writeInt(this.showDetailPage ? 1 : 0);
       }

       public static final class StyleCreator implements Parcelable.Creator {
           @Override
           public final Object createFromParcel(Parcel in) {
               return new Style(in.readInt() != 0);
           }

           @Override
           public final Object[] newArray(int size) {
               return new Style[size];
           }
       }
   }

   public static final class AlbumUtils {
       /**
        * Fresh while the deadline has not passed: with freshUntil at 1000 ms and the clock at 1000
        * the result is true, and at 1001 it is false.
        */
       public static boolean isFresh(Album2 album2) {
           return album2.getFreshUntil().getTime()
               >= System.currentTimeMillis();
       }

       /**
        * Keeps the album's own color only if Scene accepts it; otherwise returns a fixed opaque
        * color, since Color.rgb sets alpha to 255.
        */
       public static int getSafePrimaryColor(Album2 album2) {
           return Scene.Companion.isValidColor(album2.getPrimaryColor()) ?
               album2.getPrimaryColor() :
                Color.rgb(21, 95, 106);
       }
   }
}
