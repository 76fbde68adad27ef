/*
 * Describes a purchasable product: id, type, display price, price in micros, currency, title and
 * an optional promotional price. It can be read from JSON and passed between Android components as
 * a Parcelable. Instances are immutable, so changes go through copy. copy$default lets a caller
 * supply only some fields and keep the rest, chosen by a bit mask. The nested Promo holds the
 * promotional price, its micros, a cycle count and a discount flag, and is written inside the
 * parent's parcel behind a presence flag. ProductInfoProvider lets a holder produce a ProductInfo
 * for a given payment method.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProductInfo implements Parcelable {
  /**
   * Rebuilds instances by reading fields in the same order that writeToParcel writes them.
   */
  public static final Parcelable.Creator CREATOR = new Creator();

  @Json(name = "id")
  private final String id;

  @Json(name = "type")
  private final String type;

  @Json(name = "price")
  private final String price;

  /**
   * Kept as a long, so equals compares all 64 bits and hashCode folds it into an int.
   */
  @Json(name = "price_micros")
  private final long priceMicros;

  @Json(name = "price_currency")
  private final String priceCurrency;

  @Json(name = "title")
  private final String title;

  @Json(name = "promo")
  private final Promo promo;

  /**
   * Every field except promo must be non-null. A null in any of the five checked strings throws
   * before any field is assigned.
   */
  public ProductInfo(String id, String type, String price, long priceMicros, String priceCurrency, String title, Promo promo) {
    Intrinsics.checkParameterIsNotNull(id, "id");
    Intrinsics.checkParameterIsNotNull(type, "type");
    Intrinsics.checkParameterIsNotNull(price, "price");
    Intrinsics.checkParameterIsNotNull(priceCurrency, "priceCurrency");
    Intrinsics.checkParameterIsNotNull(title, "title");
    this.id = id;
    this.type = type;
    this.price = price;
    this.priceMicros = priceMicros;
    this.priceCurrency = priceCurrency;
    this.title = title;
    this.promo = promo;
  }

  public final String getId() {
    return this.id;
  }

  public final String getType() {
    return this.type;
  }

  public final String getPrice() {
    return this.price;
  }

  public final long getPriceMicros() {
    return this.priceMicros;
  }

  public final String getPriceCurrency() {
    return this.priceCurrency;
  }

  public final String getTitle() {
    return this.title;
  }

  // Default-argument constructor: bit 0x40 of mask leaves promo null.
  public ProductInfo(String id, String type, String price, long priceMicros, String priceCurrency, String title, Promo promo, int mask, DefaultConstructorMarker marker) {
    // All other mask bits are ignored here, so promo is the only field this constructor can
    // default.
    this(id, type, price, priceMicros, priceCurrency, title, (mask & 64) != 0 ? (Promo) null : promo);
  }

  public final Promo getPromo() {
    return this.promo;
  }

  // Each set bit in mask keeps the current value of the matching field.
  public static ProductInfo copy$default(ProductInfo productInfo, String id, String type, String price, long priceMicros, String priceCurrency, String title, Promo promo, int mask, Object handler) {
    // Example: mask 96 (32 + 64) keeps title and promo from productInfo and takes the other five
    // values from the arguments, while mask 0 uses every argument. The handler argument is not
    // read.
    return productInfo.copy((mask & 1) != 0 ? productInfo.id : id, (mask & 2) != 0 ? productInfo.type : type, (mask & 4) != 0 ? productInfo.price : price, (mask & 8) != 0 ? productInfo.priceMicros : priceMicros, (mask & 16) != 0 ? productInfo.priceCurrency : priceCurrency, (mask & 32) != 0 ? productInfo.title : title, (mask & 64) != 0 ? productInfo.promo : promo);
  }

  /**
   * Builds a new instance rather than changing this one, and applies the same non-null checks as
   * the constructor.
   */
  public final ProductInfo copy(String id, String type, String price, long priceMicros, String priceCurrency, String title, Promo promo) {
    Intrinsics.checkParameterIsNotNull(id, "id");
    Intrinsics.checkParameterIsNotNull(type, "type");
    Intrinsics.checkParameterIsNotNull(price, "price");
    Intrinsics.checkParameterIsNotNull(priceCurrency, "priceCurrency");
    Intrinsics.checkParameterIsNotNull(title, "title");
    return new ProductInfo(id, type, price, priceMicros, priceCurrency, title, promo);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof ProductInfo) {
        ProductInfo productInfo = (ProductInfo) o;
        // Fields are checked one by one and the check stops at the first mismatch. promo is
        // compared through its own equals, and two null promos count as equal.
        if (Intrinsics.areEqual((Object) this.id, (Object) productInfo.id) && Intrinsics.areEqual((Object) this.type, (Object) productInfo.type) && Intrinsics.areEqual((Object) this.price, (Object) productInfo.price)) {
          if ((this.priceMicros == productInfo.priceMicros) && Intrinsics.areEqual((Object) this.priceCurrency, (Object) productInfo.priceCurrency) && Intrinsics.areEqual((Object) this.title, (Object) productInfo.title) && Intrinsics.areEqual(this.promo, productInfo.promo)) {
            return true;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    String str = this.id;
    int i = 0;
    // Each step multiplies the running hash by 31 and adds the next field's hash, in the same
    // field order as equals. A null field adds 0.
    int hashCode = ((str != null ? str.hashCode() : 0)) * 31;
    String str2 = this.type;
    int hashCode2 = ((hashCode + (str2 != null ? str2.hashCode() : 0)) * 31);
    String str3 = this.price;
    int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
    long j = this.priceMicros;
    // The long is folded into 32 bits by XOR of its high and low halves. For example, priceMicros
    // 4990000 fits in the low half and is added unchanged.
    int i2 = (((hashCode3 + ((int) (j ^ (j >>> 32)))) * 31));
    String str4 = this.priceCurrency;
    int hashCode4 = ((i2 + (str4 != null ? str4.hashCode() : 0)) * 31);
    String str5 = this.title;
    int hashCode5 = ((hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31);
    Promo promo2 = this.promo;
    if (promo2 != null) {
      i = promo2.hashCode();
    }
    return hashCode5 + i;
  }

  @Override
  public String toString() {
    return "ProductInfo(id=" + this.id + ", type=" + this.type + ", price=" + this.price + ", priceMicros=" + this.priceMicros + ", priceCurrency=" + this.priceCurrency + ", title=" + this.title + ", promo=" + this.promo + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // The write order here must match the read order in Creator.createFromParcel exactly, because
    // a parcel carries values without names.
    parcel.writeString(this.id);
    parcel.writeString(this.type);
    parcel.writeString(this.price);
    parcel.writeLong(this.priceMicros);
    parcel.writeString(this.priceCurrency);
    parcel.writeString(this.title);
    Promo promo2 = this.promo;
    if (promo2 != null) {
      // An int flag comes before the optional promo: 1 means its fields follow, 0 means nothing
      // more was written.
      parcel.writeInt(1);
      promo2.writeToParcel(parcel, 0);
      return;
    }
    parcel.writeInt(0);
  }

  public static final class Creator implements android.os.Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      // Java evaluates arguments left to right, so the reads happen in write order. The flag int
      // comes last and decides whether Promo's Creator reads the values that follow.
      return new ProductInfo(in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readInt() != 0 ? (Promo) Promo.CREATOR.createFromParcel(in) : null);
    }

    @Override
    public final Object[] newArray(int i) {
      return new ProductInfo[i];
    }
  }

  public interface ProductInfoProvider extends Parcelable {
    /**
     * Lets a holder turn its own data into a ProductInfo for a chosen payment method. Because the
     * holder is itself Parcelable, it can be passed between components before the method is
     * chosen.
     */
    ProductInfo getProductInfo(Context context, PaymentMethod paymentMethod);
  }

  public static final class Promo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Creator();

    @Json(name = "price")
    private final String price;

    @Json(name = "price_micros")
    private final long priceMicros;

    @Json(name = "cycles")
    private final int cycles;

    @Json(name = "is_discount")
    private final boolean discount;

    public Promo(String price, long priceMicros, int cycles, boolean discount) {
      // Only price is checked for null. The numeric and boolean fields cannot hold null.
      Intrinsics.checkParameterIsNotNull(price, "price");
      this.price = price;
      this.priceMicros = priceMicros;
      this.cycles = cycles;
      this.discount = discount;
    }

    public final String getPrice() {
      return this.price;
    }

    public final boolean getDiscount() {
      return this.discount;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof Promo) {
          Promo promo = (Promo) o;
          if (Intrinsics.areEqual((Object) this.price, (Object) promo.price)) {
            if ((this.priceMicros == promo.priceMicros) && this.cycles == promo.cycles && this.discount == promo.discount) {
              return true;
            }
            return false;
          }
          return false;
        }
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      String str = this.price;
      int hashCode = ((str != null ? str.hashCode() : 0)) * 31;
      long j = this.priceMicros;
      // Uses the same 31-multiplier chain as the parent: price, then the folded priceMicros, then
      // cycles, then 1 or 0 for discount.
      int i2 = (((((hashCode + ((int) (j ^ (j >>> 32)))) * 31) + this.cycles) * 31));
      boolean z = this.discount;
      if (z) {
        z = true;
      }
      return i2 + (z ? 1 : 0);
    }

    @Override
    public String toString() {
      return "Promo(price=" + this.price + ", priceMicros=" + this.priceMicros + ", cycles=" + this.cycles + ", isDiscount=" + this.discount + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      Intrinsics.checkParameterIsNotNull(parcel, "parcel");
      // Writes four values in fixed order: price, micros, cycles, and the discount flag as an int
      // 1 or 0. Creator reads them back in this order.
      parcel.writeString(this.price);
      parcel.writeLong(this.priceMicros);
      parcel.writeInt(this.cycles);
      parcel.writeInt(this.discount ? 1 : 0);
    }

    public static final class Creator implements android.os.Parcelable.Creator {
      @Override
      public final Object createFromParcel(Parcel in) {
        Intrinsics.checkParameterIsNotNull(in, "in");
        // The final readInt turns the stored flag back into a boolean, where any non-zero value
        // means true.
        return new Promo(in.readString(), in.readLong(), in.readInt(), in.readInt() != 0);
      }

      @Override
      public final Object[] newArray(int i) {
        return new Promo[i];
      }
    }
  }
}
