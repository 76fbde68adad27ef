/*
 * Describes one splash item decoded from JSON: an image resource, a start and end time, a local
 * cron schedule, a show duration, a maximum show count, a minimum interval, skip and
 * VIP-visibility flags, a link, and region, version and channel lists. The nested types form the
 * image tree: Resource holds an ImageResource, which holds a background Image, a color and a list
 * of layer Images. Versions holds the Android version list that getAndroidVersions reaches
 * through. Every type compares and hashes field by field, treating two nulls as equal and hashing
 * a null as 0.
 */
package io.moreless.tide2.model;

import io.moreless.tide2.annotation.FloatSecDuration;
import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.annotation.RgbaColor;

import java.util.Date;
import java.util.List;

import com.squareup.moshi.Json;
import io.moreless.tide2.model.time.Duration;
import kotlin.jvm.internal.Intrinsics;

public final class Splash {
  @Json(name = "id")
  private final String id;

  @Json(name = "resource")
  private final Resource resource;

  @Json(name = "start_time")
  @IntSecTimestamp()
  private final Date startTime;

  /**
   * startTime and endTime are stored as the Date objects handed in; this class does not require
   * the start to come before the end.
   */
  @Json(name = "end_time")
  @IntSecTimestamp()
  private final Date endTime;

  /**
   * cronLocal, showDuration and minInterval are compared and hashed through the equals and
   * hashCode of CronSchedule and Duration.
   */
  @Json(name = "cron_local")
  private final CronSchedule cronLocal;

  @Json(name = "show_duration")
  @FloatSecDuration()
  private final Duration showDuration;

  @Json(name = "max_show_count")
  private final int maxShowCount;

  @Json(name = "min_interval")
  @FloatSecDuration()
  private final Duration minInterval;

  @Json(name = "can_skip")
  private final boolean canSkip;

  @Json(name = "vip_visible")
  private final boolean vipVisible;

  @Json(name = "link")
  private final String link;

  @Json(name = "regions")
  private final List<String> regions;

  /**
   * Read through getVersions, or through getAndroidVersions for just its Android list.
   */
  @Json(name = "versions")
  private final Splash.Versions versions;

  /**
   * A plain string list compared by List equality, so element order matters here, as it does for
   * regions.
   */
  @Json(name = "android_channel")
  private final List<String> androidChannel;

  /**
   * Stores each argument as given, nulls included; no field is validated or defaulted here.
   */
  public Splash(String id, Resource resource, Date startTime, Date endTime, CronSchedule cronLocal,
      Duration showDuration, int maxShowCount, Duration minInterval, boolean canSkip, boolean vipVisible,
      String link, List<String> regions, Versions versions, List<String> androidChannel) {
    this.id = id;
    this.resource = resource;
    this.startTime = startTime;
    this.endTime = endTime;
    this.cronLocal = cronLocal;
    this.showDuration = showDuration;
    this.maxShowCount = maxShowCount;
    this.minInterval = minInterval;
    this.canSkip = canSkip;
    this.vipVisible = vipVisible;
    this.link = link;
    this.regions = regions;
    this.versions = versions;
    this.androidChannel = androidChannel;
  }

  public final String getId() {
    return this.id;
  }

  public final Resource getResource() {
    return this.resource;
  }

  public final Date getStartTime() {
    return this.startTime;
  }

  public final Date getEndTime() {
    return this.endTime;
  }

  public final CronSchedule getCronLocal() {
    return this.cronLocal;
  }

  public final Duration getShowDuration() {
    return this.showDuration;
  }

  public final int getMaxShowCount() {
    return this.maxShowCount;
  }

  public final Duration getMinInterval() {
    return this.minInterval;
  }

  public final boolean getCanSkip() {
    return this.canSkip;
  }

  public final boolean getVipVisible() {
    return this.vipVisible;
  }

  public final String getLink() {
    return this.link;
  }

  public final List<String> getRegions() {
    return this.regions;
  }

  public final Splash.Versions getVersions() {
    return this.versions;
  }

  public final List<String> getAndroidChannel() {
    return this.androidChannel;
  }

  /**
   * Returns null both when versions is absent and when versions holds a null android list, so
   * callers cannot tell the two cases apart.
   */
  public final List<String> getAndroidVersions() {
    Splash.Versions current = this.versions;
    return current != null?current.getAndroid():null;
  }

  /**
   * Checks the fields in declaration order and returns false at the first mismatch; the same
   * reference returns true at once.
   */
  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof Splash) {
        Splash splash = (Splash)other;
        if(Intrinsics.areEqual((Object)this.id, (Object)splash.id)) {
          splash = (Splash)other;
          // Resource equality recurses through ImageResource into each Image, so two splashes
          // differ if any layer's url or alignment differs.
          if(Intrinsics.areEqual(this.resource, splash.resource)) {
            splash = (Splash)other;
            if(Intrinsics.areEqual(this.startTime, splash.startTime)) {
              splash = (Splash)other;
              if(Intrinsics.areEqual(this.endTime, splash.endTime)) {
                splash = (Splash)other;
                if(Intrinsics.areEqual(this.cronLocal, splash.cronLocal)) {
                  splash = (Splash)other;
                  if(Intrinsics.areEqual(this.showDuration, splash.showDuration)) {
                    boolean same;
                    // The labeled block sets same to true only when every field from maxShowCount
                    // through androidChannel matches; any failed check drops out of the nested ifs
                    // to the false assignment.
                    remainingFields: {
                      splash = (Splash)other;
                      if(this.maxShowCount == splash.maxShowCount) {
                        splash = (Splash)other;
                        if(Intrinsics.areEqual(this.minInterval, splash.minInterval)) {
                          splash = (Splash)other;
                          if(this.canSkip == splash.canSkip) {
                            splash = (Splash)other;
                            if(this.vipVisible == splash.vipVisible) {
                              splash = (Splash)other;
                              if(Intrinsics.areEqual((Object)this.link, (Object)splash.link)) {
                                splash = (Splash)other;
                                if(Intrinsics.areEqual(this.regions, splash.regions)) {
                                  splash = (Splash)other;
                                  if(Intrinsics.areEqual(this.versions, splash.versions)) {
                                    splash = (Splash)other;
                                    if(Intrinsics.areEqual(this.androidChannel, splash.androidChannel)) {
                                      same = true;
                                      break remainingFields;
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }

                      // Reached only when one of the inner comparisons failed; the break above
                      // skips this line on success.
                      same = false;
                    }

                    if(same) {
                      return true;
                    }
                  }
                }
              }
            }
          }
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    String text = this.id;
    // channelHash starts at 0 and is overwritten only for a non-null androidChannel, which is how
    // the null case gets 0 without an else branch.
    int channelHash = 0;
    int idHash;
    if(text != null) {
      idHash = text.hashCode();
    } else {
      idHash = 0;
    }

    Resource res = this.resource;
    int resourceHash;
    if(res != null) {
      resourceHash = res.hashCode();
    } else {
      resourceHash = 0;
    }

    Date date = this.startTime;
    int startHash;
    if(date != null) {
      startHash = date.hashCode();
    } else {
      startHash = 0;
    }

    date = this.endTime;
    int endHash;
    if(date != null) {
      endHash = date.hashCode();
    } else {
      endHash = 0;
    }

    CronSchedule cron = this.cronLocal;
    int cronHash;
    if(cron != null) {
      cronHash = cron.hashCode();
    } else {
      cronHash = 0;
    }

    Duration duration = this.showDuration;
    int showHash;
    if(duration != null) {
      showHash = duration.hashCode();
    } else {
      showHash = 0;
    }

    // maxShowCount enters the hash as its own int value, with no null case.
    int maxShow = this.maxShowCount;
    duration = this.minInterval;
    int minIntervalHash;
    if(duration != null) {
      minIntervalHash = duration.hashCode();
    } else {
      minIntervalHash = 0;
    }

    boolean skip = this.canSkip;
    // Both booleans hash to 1 when true and 0 when false: canSkip uses the literal and vipVisible
    // uses trueHash, with the same effect.
    byte trueHash = 1;
    int canSkipHash;
    if(skip) {
      canSkipHash = 1;
    } else {
      canSkipHash = 0;
    }

    boolean vip = this.vipVisible;
    int vipHash;
    if(vip) {
      vipHash = trueHash;
    } else {
      vipHash = 0;
    }

    text = this.link;
    int linkHash;
    if(text != null) {
      linkHash = text.hashCode();
    } else {
      linkHash = 0;
    }

    List list = this.regions;
    int regionsHash;
    if(list != null) {
      regionsHash = list.hashCode();
    } else {
      regionsHash = 0;
    }

    Versions ver = this.versions;
    int versionsHash;
    if(ver != null) {
      versionsHash = ver.hashCode();
    } else {
      versionsHash = 0;
    }

    list = this.androidChannel;
    if(list != null) {
      channelHash = list.hashCode();
    }

    // Combines the fourteen field hashes with the multiplier 31 in declaration order, wrapping on
    // int overflow. Example: with every field null, 0 or false except canSkip true, the hash is 1
    // * 31^5 = 28629151, because five fields follow canSkip.
    return ((((((((((((idHash * 31 + resourceHash) * 31 + startHash) * 31 + endHash) * 31 + cronHash) * 31 + showHash) * 31 + maxShow) * 31 + minIntervalHash) * 31 + canSkipHash) * 31 + vipHash) * 31 + linkHash) * 31 + regionsHash) * 31 + versionsHash) * 31 + channelHash;
  }

  /**
   * Lists all fourteen fields; nested objects print through their own toString, and nulls print as
   * null.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Splash(id=");
    builder.append(this.id);
    builder.append(", resource=");
    builder.append(this.resource);
    builder.append(", startTime=");
    builder.append(this.startTime);
    builder.append(", endTime=");
    builder.append(this.endTime);
    builder.append(", cronLocal=");
    builder.append(this.cronLocal);
    builder.append(", showDuration=");
    builder.append(this.showDuration);
    builder.append(", maxShowCount=");
    builder.append(this.maxShowCount);
    builder.append(", minInterval=");
    builder.append(this.minInterval);
    builder.append(", canSkip=");
    builder.append(this.canSkip);
    builder.append(", vipVisible=");
    builder.append(this.vipVisible);
    builder.append(", link=");
    builder.append(this.link);
    builder.append(", regions=");
    builder.append(this.regions);
    builder.append(", versions=");
    builder.append(this.versions);
    builder.append(", androidChannel=");
    builder.append(this.androidChannel);
    builder.append(")");
    return builder.toString();
  }

  /**
   * Has only the implicit no-argument constructor and no setters, so url and alignment stay null
   * unless something sets the private fields reflectively.
   */
  public static final class Image {
    @Json(name = "url")
    private String url;

    @Json(name = "alignment")
    private String alignment;

    public final String getUrl() {
      return this.url;
    }

    public final String getAlignment() {
      return this.alignment;
    }

    /**
     * Compares url and then alignment; a null matches only another null.
     */
    public boolean equals(Object other) {
      if(this != other) {
        if(other instanceof Image) {
          Image image = (Image)other;
          if(Intrinsics.areEqual((Object)this.url, (Object)image.url)) {
            image = (Image)other;
            if(Intrinsics.areEqual((Object)this.alignment, (Object)image.alignment)) {
              return true;
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      String text = this.url;
      int alignmentHash = 0;
      int urlHash;
      if(text != null) {
        urlHash = text.hashCode();
      } else {
        urlHash = 0;
      }

      text = this.alignment;
      if(text != null) {
        alignmentHash = text.hashCode();
      }

      // Example: a null url and null alignment hash to 0, while a null url with alignment a gives
      // 0*31+97 = 97.
      return urlHash * 31 + alignmentHash;
    }

    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Image(url=");
      builder.append(this.url);
      builder.append(", alignment=");
      builder.append(this.alignment);
      builder.append(")");
      return builder.toString();
    }
  }

  /**
   * Like Image, this type has no constructor with arguments and no setters, so backgroundColor
   * defaults to 0 and background and layers to null.
   */
  public static final class ImageResource {
    @Json(name = "background")
    private Splash.Image background;

    /**
     * An int carrying the RgbaColor annotation; equals compares it numerically and hashCode adds
     * it unchanged.
     */
    @Json(name = "background_color")
    @RgbaColor()
    private int backgroundColor;

    /**
     * Order matters: List equality and hashing compare the layers position by position.
     */
    @Json(name = "layers")
    private List<Image> layers;

    public final Splash.Image getBackground() {
      return this.background;
    }

    public final int getBackgroundColor() {
      return this.backgroundColor;
    }

    public final List<Image> getLayers() {
      return this.layers;
    }

    /**
     * Compares the background, then the color as an int, then the layers in order.
     */
    public boolean equals(Object other) {
      if(this != other) {
        if(other instanceof ImageResource) {
          ImageResource imageResource = (ImageResource)other;
          if(Intrinsics.areEqual(this.background, imageResource.background)) {
            imageResource = (ImageResource)other;
            if(this.backgroundColor == imageResource.backgroundColor) {
              imageResource = (ImageResource)other;
              if(Intrinsics.areEqual(this.layers, imageResource.layers)) {
                return true;
              }
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    /**
     * layersHash starts at 0 and stays there for a null layers list; a null background likewise
     * hashes as 0.
     */
    public int hashCode() {
      Image image = this.background;
      int layersHash = 0;
      int backgroundHash;
      if(image != null) {
        backgroundHash = image.hashCode();
      } else {
        backgroundHash = 0;
      }

      int color = this.backgroundColor;
      List list = this.layers;
      if(list != null) {
        layersHash = list.hashCode();
      }

      // Example: a null background, backgroundColor 1 and null layers give (0*31+1)*31+0 = 31.
      return (backgroundHash * 31 + color) * 31 + layersHash;
    }

    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ImageResource(background=");
      builder.append(this.background);
      builder.append(", backgroundColor=");
      builder.append(this.backgroundColor);
      builder.append(", layers=");
      builder.append(this.layers);
      builder.append(")");
      return builder.toString();
    }
  }

  /**
   * Wraps exactly one ImageResource; its hash is that ImageResource's hash, or 0 when image is
   * null.
   */
  public static final class Resource {
    @Json(name = "image")
    private Splash.ImageResource image;

    public final Splash.ImageResource getImage() {
      return this.image;
    }

    /**
     * Equality depends only on the wrapped ImageResource, compared with a null-safe equals.
     */
    public boolean equals(Object other) {
      if(this != other) {
        if(other instanceof Resource) {
          Resource resource = (Resource)other;
          if(Intrinsics.areEqual(this.image, resource.image)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      ImageResource imageResource = this.image;
      int imageHash;
      if(imageResource != null) {
        imageHash = imageResource.hashCode();
      } else {
        imageHash = 0;
      }

      return imageHash;
    }

    /**
     * Prints the nested ImageResource through its own toString, which in turn prints its Images.
     */
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Resource(image=");
      builder.append(this.image);
      builder.append(")");
      return builder.toString();
    }
  }

  /**
   * Unlike the other nested types, this one has a constructor, so it can be built directly with an
   * android list.
   */
  public static final class Versions {
    @Json(name = "android")
    private final List<String> android;

    public Versions(List<String> android) {
      this.android = android;
    }

    public final List<String> getAndroid() {
      return this.android;
    }

    /**
     * Two Versions are equal when their android lists are equal element by element, or when both
     * are null.
     */
    public boolean equals(Object other) {
      if(this != other) {
        if(other instanceof Versions) {
          Versions versions = (Versions)other;
          if(Intrinsics.areEqual(this.android, versions.android)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      List list = this.android;
      int androidHash;
      if(list != null) {
        androidHash = list.hashCode();
      } else {
        androidHash = 0;
      }

      return androidHash;
    }

    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Versions(android=");
      builder.append(this.android);
      builder.append(")");
      return builder.toString();
    }
  }
}
