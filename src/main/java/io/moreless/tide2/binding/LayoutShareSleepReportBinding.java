/*
 * Builds the sleep report image to be shared: a nickname line above a frame that holds the
 * included sleep report card, plus a profile image, subtitle, QR image and slogan found by id.
 * setUser, setRecord and setType each mark a dirty bit. executeBindings shows or hides the
 * nickname, forwards record and type to the card's own setters, then runs the card's bindings in
 * the same pass. invalidateAll and hasPendingBindings also cover the card. Only the user can be
 * set by id; record and type go through their typed setters, and the static inflate builds the
 * binding without a parent.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.R;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.User;

/**
 * The shared sleep report image: the user's nickname (hidden without a user) above the included report_content_sleep
 * card, which gets the record and the sleep type. Dirty bits: 0x1 user, 0x2 record, 0x4 type, 0x8 everything.
 */
public class LayoutShareSleepReportBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 3 is the report card included in the frame at slot 2; slots 4 to 7 are found by id
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2, new String[] {"report_content_sleep"}, new int[] {3},
                new int[] {R.layout.report_content_sleep});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sleepReportProfileImage, 4);
        sViewsWithIds.put(R.id.sleepReportSubtitle, 5);
        sViewsWithIds.put(R.id.sleepReportQr, 6);
        sViewsWithIds.put(R.id.sleepReportSlogan, 7);
    }

    /**
     * Only the frame, the nickname and the card are bound; the four id-only views are exposed
     * without bindings.
     */
    public final FrameLayout contentFrame;
    public final TextView nicknameText;
    public final ReportContentSleepBinding reportContent;
    public final AppCompatImageView sleepReportProfileImage;
    public final ImageView sleepReportQr;
    public final TextView sleepReportSlogan;
    public final TextView sleepReportSubtitle;
    /**
     * Record and type are held here, not in the card; the card receives them only during
     * executeBindings.
     */
    protected User mUser;
    protected SleepRecord mRecord;
    protected String mType;

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutShareSleepReportBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: root, nickname, frame, card, and the four id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private LayoutShareSleepReportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentFrame = (FrameLayout) bindings[2];
        this.nicknameText = (TextView) bindings[1];
        // mapBindings has already created the card's binding for slot 3 from the include table.
        this.reportContent = (ReportContentSleepBinding) bindings[3];
        this.sleepReportProfileImage = (AppCompatImageView) bindings[4];
        this.sleepReportQr = (ImageView) bindings[6];
        this.sleepReportSlogan = (TextView) bindings[7];
        this.sleepReportSubtitle = (TextView) bindings[5];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentFrame.setTag(null);
        this.nicknameText.setTag(null);
        // Links the card binding to this one as its container.
        setContainedBinding(this.reportContent);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // A full invalidate also redraws the card.
        reportContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true while the card has pending bindings of its own.
        return reportContent.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 144, the user, is accepted here.
        if (144 == variableId) {
            setUser((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUser(User user) {
        this.mUser = user;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    public void setRecord(SleepRecord record) {
        this.mRecord = record;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setType(String type) {
        this.mType = type;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User user = this.mUser;
        SleepRecord record = this.mRecord;
        String type = this.mType;
        // Nickname, 0x1 or 0x8: without a user, the line is removed from layout with GONE. With a
        // user, it is VISIBLE whatever the nickname is.
        if ((dirtyFlags & 0x9L) != 0) {
            String nickname = null;
            if (user != null) {
                nickname = user.getNickname();
            }
            TextViewBindingAdapter.setText(this.nicknameText, nickname);
            this.nicknameText.setVisibility(user == null ? View.GONE : View.VISIBLE);
        }
        // Record and type have separate masks, so changing one does not resend the other to the
        // card.
        if ((dirtyFlags & 0xaL) != 0) {
            this.reportContent.setRecord(record);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.reportContent.setType(type);
        }
        // Runs on every pass, so the card's new record or type is drawn before this pass ends.
        executeBindingsOn(this.reportContent);
    }

    /** Inflates with no parent, so the root is detached; the caller measures and draws it. */
    public static LayoutShareSleepReportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutShareSleepReportBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_share_sleep_report, null, false, component);
    }
}
