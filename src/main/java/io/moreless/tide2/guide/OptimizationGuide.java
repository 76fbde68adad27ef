/*
 * Parcelable model of a guide: required key, title and summary, an icon URI string, an optional
 * action with its label, an optional list of Page entries with their own action and label, and two
 * mutable flags. GuideParser, held in the Companion field, builds a guide from an XML resource:
 * load opens and closes the parser, parseGuide reads the <guide> attributes and hands <pages> to
 * parsePages, which calls parsePage for each <page>. writeToParcel and GuideCreator must keep one
 * field order, as Page and PageCreator do for its three strings. The @Json names map fields for
 * Moshi, and refresh recomputes the flags for the "doze" guide.
 */
package io.moreless.tide2.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.R;
import io.moreless.tide2.config.BatteryWhitelist;
import io.moreless.tide2.config.UriHelper;
import io.moreless.tide2.extension.XmlParserSubtreeExtensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class OptimizationGuide implements Parcelable {
    @Json(name = "key")
    private final String key;
    @Json(name = "title")
    private final String title;
    @Json(name = "summary")
    private final String summary;
    @Json(name = "icon")
    private final String icon;
    @Json(name = "action")
    private final String action;
    @Json(name = "action_label")
    private final String actionLabel;
    @Json(name = "pages")
    private final List<Page> pages;
    @Json(name = "pages_action")
    private final String pagesAction;
    @Json(name = "pages_action_label")
    private final String pagesActionLabel;
    private boolean available;
    private boolean actionDone;
    /**
     * The parser instance is named Companion so callers reach load as
     * OptimizationGuide.Companion.load.
     */
    public static final GuideParser Companion = new GuideParser(null);
    /**
     * Android rebuilds guides from a Parcel through this CREATOR field, as the Parcelable contract
     * requires.
     */
    public static final Creator CREATOR = new GuideCreator();

    public static final class GuideParser {
        private GuideParser() {}

        public GuideParser(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens the XML resource, parses it with parseGuide and closes the parser in the finally
         * block whether or not parsing succeeded; if parsing threw and close also throws, the
         * close error is attached as suppressed so the parse failure still propagates.
         */
        public final OptimizationGuide load(Context context, int xmlResId) {
            try {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
                AutoCloseable xml = (AutoCloseable) context.getResources().getXml(xmlResId);
                Throwable error = null;
                try {
                    XmlResourceParser it = (XmlResourceParser) xml;
                    GuideParser parser = OptimizationGuide.Companion;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    return parser.parseGuide(context, it);
                } catch (Throwable th) {
                    error = th;
                    throw error;
                } finally {
                    if (error == null) xml.close(); else try { xml.close(); } catch (Throwable closeError) { error.addSuppressed(closeError); }
                }
            } catch (Throwable undeclared) {
                // Every failure, including checked XmlPullParserException or IOException and the
                // null failure from a missing required attribute, leaves unchanged through
                // rethrow.
                throw rethrow(undeclared);
            }
        }

        /**
         * Walks events until the first END_TAG this loop sees, which with guide > pages > page
         * nesting is </guide>, because parsePages and parsePage consume the nested end tags
         * themselves. Values are collected in locals and the guide is built only after the loop.
         */
        private final OptimizationGuide parseGuide(Context context, XmlResourceParser parser) {
            try {
                String key = null;
                String title = null;
                String summary = null;
                String action = null;
                String actionLabel = null;
                List pages = null;
                String pagesAction = null;
                String pagesActionLabel = null;
                int iconResId = 0;
                // Event 2 is XmlPullParser.START_TAG and 3 is END_TAG; the loop starts from the
                // current event, so a parser already on a start tag is handled too.
                for (int event = parser.getEventType(); event != 3; event = parser.next()) {
                    if (event == 2) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual((Object) parser.getName(), (Object) "guide")) {
                            // Attributes are read by index into R.styleable.guide; key and title
                            // must be present, while icon, summary, action and actionLabel may be
                            // absent here.
                            TypedArray attributes = context.obtainStyledAttributes(parser, R.styleable.guide);
                            try {
                                key = attributes.getString(4);
                                if (key == null) {
                                    kotlin.jvm.internal.Intrinsics.throwNpe();
                                }
                                title = attributes.getString(3);
                                if (title == null) {
                                    kotlin.jvm.internal.Intrinsics.throwNpe();
                                }
                                iconResId = attributes.getResourceId(1, 0);
                                summary = attributes.getString(5);
                                action = attributes.getString(2);
                                actionLabel = attributes.getString(0);
                            } finally {
                                // recycle in finally returns the TypedArray even when a required
                                // attribute is missing and the null check throws.
                                attributes.recycle();
                            }
                        } else if (kotlin.jvm.internal.Intrinsics.areEqual((Object) parser.getName(), (Object) "pages")) {
                            TypedArray pagesAttributes = context.obtainStyledAttributes(parser, R.styleable.pages);
                            try {
                                pagesAction = pagesAttributes.getString(1);
                                pagesActionLabel = pagesAttributes.getString(0);
                            } finally {
                                pagesAttributes.recycle();
                            }
                            // parsePages returns with the parser on </pages>, so the outer loop's
                            // next() moves past it rather than ending on it.
                            pages = parsePages(context, parser);
                        } else {
                            XmlParserSubtreeExtensions.skipSubtree(parser);
                        }
                    }
                }
                if (key == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                if (title == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                // summary is read as optional above but checked here, so a guide without a summary
                // fails to load.
                if (summary == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                String icon = UriHelper.uriForResourceId(context, iconResId).toString();
                // Mask 1536 is 512 + 1024, so available is forced to true and actionDone to false,
                // overriding the false arguments; bits 16 to 256 are clear, so the parsed action,
                // labels and pages pass through.
                return new OptimizationGuide(key, title, summary, icon, action, actionLabel, pages, pagesAction, pagesActionLabel, false, false, 1536, null);
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * Collects <page> children of the <pages> element the parser sits on; the name check skips
         * the <pages> start tag itself so it is not treated as a child. The loop ends on the first
         * END_TAG it sees, which is </pages> since each parsePage consumes its own </page>.
         * LinkedList keeps document order, and a <pages> with no <page> children yields an empty
         * list, not null.
         */
        private final List<Page> parsePages(Context context, XmlResourceParser parser) throws IOException, XmlPullParserException {
            List<Page> pages = new LinkedList<>();
            for (int event = parser.getEventType(); event != 3; event = parser.next()) {
                if (event == 2 && !kotlin.jvm.internal.Intrinsics.areEqual((Object) parser.getName(), (Object) "pages")) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual((Object) parser.getName(), (Object) "page")) {
                        // parsePage returns with the parser on </page>, so this loop's next()
                        // steps past it instead of stopping there.
                        pages.add(parsePage(context, parser));
                    } else {
                        XmlParserSubtreeExtensions.skipSubtree(parser);
                    }
                }
            }
            return pages;
        }

        /**
         * Reads one <page> element: attributes come from R.styleable.page, title and image are
         * required and content optional. Other nested elements are skipped and the loop stops at
         * the next END_TAG; if no <page> start tag was seen, page stays null and the final check
         * throws.
         */
        private final Page parsePage(Context context, XmlResourceParser parser) throws IOException, XmlPullParserException {
            Page page = null;
            for (int event = parser.getEventType(); event != 3; event = parser.next()) {
                if (event == 2) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual((Object) parser.getName(), (Object) "page")) {
                        TypedArray attributes = context.obtainStyledAttributes(parser, R.styleable.page);
                        try {
                            String title = attributes.getString(2);
                            if (title == null) {
                                kotlin.jvm.internal.Intrinsics.throwNpe();
                            }
                            String image = attributes.getString(0);
                            if (image == null) {
                                kotlin.jvm.internal.Intrinsics.throwNpe();
                            }
                            page = new Page(title, image, attributes.getString(1));
                        } finally {
                            attributes.recycle();
                        }
                    } else {
                        XmlParserSubtreeExtensions.skipSubtree(parser);
                    }
                }
            }
            if (page == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            return page;
        }

        // Throws a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException and the cast is erased at run time, so the
            // original Throwable, checked or not, is thrown unchanged without a throws clause; it
            // never returns, and the throw at each call site only satisfies the compiler.
            throw (T) thrown;
        }
    }

    public static final class GuideCreator implements Creator {
        /**
         * Reads in exactly the order writeToParcel writes: six strings, a presence flag where 0
         * leaves pages null, the page count and that many Pages, then two strings and two ints as
         * booleans.
         */
        @Override
        public final OptimizationGuide createFromParcel(Parcel in) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(in, "in");
            String readString = in.readString();
            String readString2 = in.readString();
            String readString3 = in.readString();
            String readString4 = in.readString();
            String readString5 = in.readString();
            String readString6 = in.readString();
            ArrayList arrayList = null;
            // Example: two pages were written as 1, then 2, then three strings per Page; here size
            // counts down from 2 to 0, reading one Page per step.
            if (in.readInt() != 0) {
                int size = in.readInt();
                arrayList = new ArrayList(size);
                while (size != 0) {
                    arrayList.add((Page) Page.CREATOR.createFromParcel(in));
                    size--;
                }
            }
            // Java evaluates the constructor arguments left to right, which keeps the last four
            // reads in the order they were written.
            return new OptimizationGuide(readString, readString2, readString3, readString4, readString5, readString6, (List) arrayList, in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public final OptimizationGuide[] newArray(int size) {
            return new OptimizationGuide[size];
        }
    }

    /**
     * One guide page: required title and image text and optional content, parcelled as three
     * strings in that order.
     */
    public static final class Page implements Parcelable {
        @Json(name = "title")
        private final String title;
        @Json(name = "image")
        private final String image;
        @Json(name = "content")
        private final String content;
        /**
         * PageCreator reads the three strings in the order writeToParcel writes them; a null title
         * or image from the parcel fails the constructor check.
         */
        public static final Creator CREATOR = new PageCreator();

        public static final class PageCreator implements Creator {
            @Override
            public final Page createFromParcel(Parcel in) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(in, "in");
                return new Page(in.readString(), in.readString(), in.readString());
            }

            @Override
            public final Page[] newArray(int size) {
                return new Page[size];
            }
        }

        public Page(String title, String image, String content) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(image, "image");
            this.title = title;
            this.image = image;
            this.content = content;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getContent() {
            return this.content;
        }

        public final Uri getImageUri() {
            // The fixed query suffix is appended to the stored image text on each call; image
            // itself is not modified.
            Uri parse = Uri.parse("" + this.image + "?imageView2/0/q/90/format/webp");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(parse, "Uri.parse(\"$image?imageView2/0/q/90/format/webp\")");
            return parse;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Page) {
                    Page page = (Page) other;
                    if (kotlin.jvm.internal.Intrinsics.areEqual((Object) this.title, (Object) page.title) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.image, (Object) page.image) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.content, (Object) page.content)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = this.title;
            int title_code = value != null ? value.hashCode() : 0;
            value = this.image;
            int image_code = value != null ? value.hashCode() : 0;
            value = this.content;
            int i = 0;
            if (value != null) {
                i = value.hashCode();
            }
            // Example with null content: (hash(title) * 31 + hash(image)) * 31 + 0.
            return (title_code * 31 + image_code) * 31 + i;
        }

        @Override
        public String toString() {
            return "Page(title=" + this.title + ", image=" + this.image + ", content=" + this.content + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Field order here must match PageCreator's reads: title, image, content.
            parcel.writeString(this.title);
            parcel.writeString(this.image);
            parcel.writeString(this.content);
        }
    }

    /**
     * key, title and summary must be non-null; every other field may be null, and the flags are
     * taken as given.
     */
    public OptimizationGuide(String key, String title, String summary, String icon, String action, String actionLabel, List<Page> pages, String pagesAction, String pagesActionLabel, boolean available, boolean actionDone) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(key, "key");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(summary, "summary");
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.icon = icon;
        this.action = action;
        this.actionLabel = actionLabel;
        this.pages = pages;
        this.pagesAction = pagesAction;
        this.pagesActionLabel = pagesActionLabel;
        this.available = available;
        this.actionDone = actionDone;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getIcon() {
        return this.icon;
    }

    // Bits of the mask select the defaults for the optional parameters.
    public OptimizationGuide(String key, String title, String summary, String icon, String action, String actionLabel, List pages, String pagesAction, String pagesActionLabel, boolean available, boolean actionDone, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each set bit from 16 to 1024 replaces one argument, action through actionDone, with its
        // default: null for the strings and list, true for available, false for actionDone. Bits
        // for key to icon are not consulted; mask 16 alone passes action as null and keeps
        // everything else.
        this(key, title, summary, icon,
                (mask & 16) != 0 ? null : action,
                (mask & 32) != 0 ? null : actionLabel,
                (mask & 64) != 0 ? null : pages,
                (mask & 128) != 0 ? null : pagesAction,
                (mask & 256) != 0 ? null : pagesActionLabel,
                (mask & 512) != 0 ? true : available,
                (mask & 1024) != 0 ? false : actionDone);
    }

    public final String getAction() {
        return this.action;
    }

    public final String getActionLabel() {
        return this.actionLabel;
    }

    public final List<Page> getPages() {
        return this.pages;
    }

    public final String getPagesAction() {
        return this.pagesAction;
    }

    public final String getPagesActionLabel() {
        return this.pagesActionLabel;
    }

    public final boolean getActionDone() {
        return this.actionDone;
    }

    /**
     * Only the guide keyed "doze" is updated, from BatteryWhitelist: available mirrors isAvailable
     * and actionDone is the negation of needsPrompt(false); any other key leaves both flags as
     * they were.
     */
    public final void refresh(Context context) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        if ("doze".equals(this.key)) {
            BatteryWhitelist whitelist = BatteryWhitelist.Companion.get(context);
            this.available = whitelist.isAvailable();
            this.actionDone = !whitelist.needsPrompt(false);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OptimizationGuide) {
                OptimizationGuide guide = (OptimizationGuide) other;
                // All eleven fields take part, including the mutable flags, so a guide compared
                // before and after refresh may stop being equal.
                if (kotlin.jvm.internal.Intrinsics.areEqual((Object) this.key, (Object) guide.key) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.title, (Object) guide.title) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.summary, (Object) guide.summary) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.icon, (Object) guide.icon) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.action, (Object) guide.action) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.actionLabel, (Object) guide.actionLabel) && kotlin.jvm.internal.Intrinsics.areEqual(this.pages, guide.pages) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.pagesAction, (Object) guide.pagesAction) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.pagesActionLabel, (Object) guide.pagesActionLabel) && this.available == guide.available && this.actionDone == guide.actionDone) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field's hash is added and the total multiplied by 31, key first and actionDone last
        // with booleans as 1 or 0; because the flags are included, refresh can change the hash of
        // a guide already stored in a hash-based collection.
        String value = this.key;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.title;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.summary;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.icon;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.action;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.actionLabel;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        List<Page> pages = this.pages;
        result = (result + (pages != null ? pages.hashCode() : 0)) * 31;
        value = this.pagesAction;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.pagesActionLabel;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        result = (result + (this.available ? 1 : 0)) * 31;
        return result + (this.actionDone ? 1 : 0);
    }

    @Override
    public String toString() {
        return "OptimizationGuide(key=" + this.key + ", title=" + this.title + ", summary=" + this.summary + ", icon=" + this.icon + ", action="
                + this.action + ", actionLabel=" + this.actionLabel + ", pages=" + this.pages + ", pagesAction=" + this.pagesAction + ", pagesActionLabel="
                + this.pagesActionLabel + ", available=" + this.available + ", actionDone=" + this.actionDone + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Write order is the contract with GuideCreator: six strings, then pages as a flag, count
        // and each Page, then two strings and the two flags as ints.
        parcel.writeString(this.key);
        parcel.writeString(this.title);
        parcel.writeString(this.summary);
        parcel.writeString(this.icon);
        parcel.writeString(this.action);
        parcel.writeString(this.actionLabel);
        List<Page> pages = this.pages;
        // A null list writes only 0, while an empty list writes 1 then 0, so the reader keeps null
        // and empty apart.
        if (pages != null) {
            parcel.writeInt(1);
            parcel.writeInt(pages.size());
            for (Page page : pages) {
                page.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.pagesAction);
        parcel.writeString(this.pagesActionLabel);
        parcel.writeInt(this.available ? 1 : 0);
        parcel.writeInt(this.actionDone ? 1 : 0);
    }
}
