/*
 * Carries six string fields across Android process or component boundaries as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a Bookbean by reading
 * them back in that same order.
 */
package com.obdaria.pushingx.wo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Bookbean implements Parcelable {
	public String id;
	public String name;
	public String url;
	public String context;
	public String describtion;
	public String flag;
	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no special objects such as file
		// descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(context);
		dest.writeString(describtion);
		dest.writeString(flag);
	}
	@Override
	public String toString() {
		return "Bookbean [id=" + id + ", name=" + name + ", url=" + url
				+ ", context=" + context + ", describtion=" + describtion
				+ ", flag=" + flag + "]";
	}
	public static final Parcelable.Creator<Bookbean> CREATOR = new Parcelable.Creator<Bookbean>(){  
		  
        @Override  
        public Bookbean createFromParcel(Parcel source) {  
            // Relies on the implicit no-argument constructor and fills each field in the order
            // writeToParcel wrote it.
            Bookbean book = new Bookbean();  
            book.id = source.readString();
            book.name = source.readString();
            book.url = source.readString();
            book.context = source.readString();  
            book.describtion = source.readString();
            book.flag = source.readString();
            return book;  
        }  
  
        @Override  
        public Bookbean[] newArray(int size) {  
             return new Bookbean[size];  
        }  
          
    };  

}
