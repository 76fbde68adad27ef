/*
 * Fills one scene row from four inputs: the Scene, a busy flag, a SceneState and the latest
 * SceneDownloadEvent. A fifth value, the scene member, is stored but never read while binding.
 * Each setter records its dirty bit under the object's lock and requests a rebind. executeBindings
 * then snapshots the bits, derives text, colors, icons, alpha and visibilities, adds extra bits to
 * record which branch a condition took, and writes each view only when its input mask matches. The
 * row's look comes largely from SceneState's getters and from SceneViewsKt helpers, which receive
 * the scene, state and busy flag together.
 */
package io.moreless.tide2.binding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.databinding.ProgressBindings;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.scene.state.SceneState;
import io.moreless.tide2.scene.state.SceneViewsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class SceneItemBinding extends ManageSceneItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final io.moreless.tide2.common.view.TideTextView nameText;
    // Dirty bits: 0x1 scene, 0x2 busy, 0x8 download state, 0x10 download progress, 0x20 full rebind.
    private long dirtyFlags = -1L;

    public SceneItemBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots are mapped: index 0 is the root, index 7 the name text kept privately here,
        // and the rest go to the superclass in the order it expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private SceneItemBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        super(bindingComponent, root, 0
                , (io.moreless.tide2.common.view.TideButton) bindings[5]
                , (io.moreless.tide2.common.view.TideTextView) bindings[4]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
                , (io.moreless.tide2.common.view.TideTextView) bindings[3]
                , (io.moreless.tide2.common.view.ProgressIndicator) bindings[6]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageButton) bindings[8]
                , (io.moreless.tide2.common.view.TideTextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (io.moreless.tide2.common.view.TideTextView) bindings[7];
        // Each mapped view's binding tag is cleared now that the reference is held.
        this.nameText.setTag(null);
        this.actionButton.setTag(null);
        this.expiryText.setTag(null);
        this.coverImage.setTag(null);
        this.badgeText.setTag(null);
        this.progressIndicator.setTag(null);
        this.bufferIcon.setTag(null);
        this.demoButton.setTag(null);
        this.quantityText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 appears in every mask that guards a view write below, so this single bit makes
            // the next pass refresh every view.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 8, 102, 144, 19 and 84 are the only ones accepted, and unknown ids return false. The
        // boolean case unboxes, so a null value throws.
        if (8 == variableId) {
            setScene((io.moreless.tide2.model.Scene) variable);
        } else if (102 == variableId) {
            setBusy((boolean) variable);
        } else if (144 == variableId) {
            setSceneMember((io.moreless.tide2.model.User) variable);
        } else if (19 == variableId) {
            setDownloadState((io.moreless.tide2.scene.state.SceneState) variable);
        } else if (84 == variableId) {
            setDownloadProgress((io.moreless.tide2.event.SceneDownloadEvent) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setScene(io.moreless.tide2.model.Scene Scene) {
        this.mScene = Scene;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Property listeners are told now; the views themselves change only when the scheduled
        // executeBindings pass runs.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setBusy(boolean Busy) {
        this.mBusy = Busy;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }

    @Override
    public void setSceneMember(io.moreless.tide2.model.User SceneMember) {
        // Only stored: no dirty bit, notification or rebind follows, and executeBindings never
        // reads this field.
        this.mSceneMember = SceneMember;
    }

    @Override
    public void setDownloadState(io.moreless.tide2.scene.state.SceneState DownloadState) {
        this.mDownloadState = DownloadState;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setDownloadProgress(io.moreless.tide2.event.SceneDownloadEvent DownloadProgress) {
        this.mDownloadProgress = DownloadProgress;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits in one locked step means a setter called during the
            // pass raises a fresh bit for another pass rather than being dropped.
            this.dirtyFlags = 0L;
        }
        Scene scene = this.mScene;
        boolean busy = this.mBusy;
        SceneState downloadState = this.mDownloadState;
        SceneDownloadEvent downloadProgress = this.mDownloadProgress;
        // Starts true so that a PAID state, which skips the paidSubscribed assignment below, still
        // leaves the price shown.
        boolean showPrice = true;
        int shownVisibility = View.VISIBLE;
        CharSequence sceneNameText;
        boolean notBusy;
        Drawable statusIcon;
        float alpha;
        Drawable memberIcon;
        ColorStateList buttonBackground;
        boolean textColorMissing;
        String actionText;
        ColorStateList textColor;
        int iconRes;
        CharSequence priceText;
        int bufferVisibility;
        CharSequence statusText;
        // 0x2b covers scene, busy, state and full rebind. When none is set, only the progress
        // indicator can need work, and every default in the else branch goes unused because each
        // write that reads those defaults is guarded by a mask inside 0x2b.
        if ((dirtyFlags & 0x2bL) != 0L) {
            if ((dirtyFlags & 0x23L) != 0L) {
                if (busy) {
                    // 0x800 is read later and is only ever raised here, so the preset check runs
                    // only for busy rows.
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                if (busy) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x21L) != 0L) {
                TextValue sceneName;
                if (scene != null) {
                    sceneName = scene.getName();
                } else {
                    sceneName = null;
                }
                if (sceneName != null) {
                    // A null scene or null name leaves the text null, which clears quantityText
                    // when it is written.
                    sceneNameText = sceneName.getText(getRoot().getContext());
                } else {
                    sceneNameText = null;
                }
            } else {
                sceneNameText = null;
            }
            if ((dirtyFlags & 0x22L) != 0L) {
                // read busy ? View.VISIBLE : View.GONE
                if (busy) {
                    bufferVisibility = View.VISIBLE;
                } else {
                    bufferVisibility = View.GONE;
                }
            } else {
                // This VISIBLE is never written, since the bufferIcon write also needs one of the
                // 0x22 bits.
                bufferVisibility = View.VISIBLE;
            }
            long notBusyFlags = dirtyFlags & 0x2aL;
            if (notBusyFlags != 0L) {
                notBusy = !busy;
                if (notBusyFlags != 0L) {
                    if (notBusy) {
                        // Not busy raises 0x20000, 0x8000000 and 0x20000000, which later unlock
                        // the paid check, actionVisible and progressVisible; when busy none is
                        // raised and all three stay false.
                        dirtyFlags = dirtyFlags | 0x20000L | 0x8000000L | 0x20000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x10000L | 0x4000000L | 0x10000000L;
                    }
                }
            } else {
                notBusy = false;
            }
            // Status icon and summary are rebuilt whenever any 0x2b bit is dirty, because they
            // depend on scene, state and busy together.
            statusIcon = SceneViewsKt.getStatusDrawable(getRoot().getContext(), scene, downloadState, busy);
            statusText = SceneViewsKt.getStatusSummary(getRoot().getContext(), scene, downloadState, busy);
            long stateFlags = dirtyFlags & 0x28L;
            if (stateFlags != 0L) {
                Function1<Context, ColorStateList> textColorGetter;
                boolean dimItem;
                Function1<Context, ColorStateList> backgroundGetter;
                // A null state gives no text color or background, icon resource 0 and full
                // opacity, and through actionTextColor a transparent action label.
                if (downloadState != null) {
                    textColorGetter = downloadState.getTextColor();
                    dimItem = downloadState.getDimItem();
                    iconRes = downloadState.getIconRes();
                    backgroundGetter = downloadState.getBackground();
                } else {
                    textColorGetter = null;
                    backgroundGetter = null;
                    dimItem = false;
                    iconRes = 0;
                }
                if (stateFlags != 0L) {
                    if (dimItem) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                // read downloadState == SceneState.DOWNLOADED_SUBSCRIBED
                boolean downloadedSubscribed = downloadState == SceneState.DOWNLOADED_SUBSCRIBED;
                if ((dirtyFlags & 0x28L) != 0L) {
                    if (downloadedSubscribed) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if (textColorGetter != null) {
                    textColor = textColorGetter.invoke(getRoot().getContext());
                } else {
                    textColor = null;
                }
                // dimmed items are drawn at 24% opacity
                if (dimItem) {
                    alpha = 0.24F;
                } else {
                    alpha = 1.0F;
                }
                // The member drawable shows at the end of quantityText only for
                // DOWNLOADED_SUBSCRIBED; any other state removes it.
                memberIcon = downloadedSubscribed ? getDrawableFromResource(quantityText, R.drawable.ic_label_scene_list_member) : null;
                buttonBackground = backgroundGetter != null ? backgroundGetter.invoke(getRoot().getContext()) : null;
                textColorMissing = textColor == null;
                if ((dirtyFlags & 0x28L) != 0L) {
                    if (textColorMissing) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            } else {
                textColor = null;
                memberIcon = null;
                buttonBackground = null;
                // This 0.0F is never applied, because the alpha write below needs the same 0x28
                // mask whose absence led here.
                alpha = 0.0F;
                textColorMissing = false;
                iconRes = 0;
            }
            if ((dirtyFlags & 0x29L) != 0L) {
                // Price and action label are rebuilt when the scene or state changes; the state's
                // text function receives both context and scene, so the label can vary per scene.
                priceText = SceneViewsKt.getPriceText(getRoot().getContext(), scene, downloadState);
                Function2<Context, Scene, String> actionTextGetter;
                if (downloadState != null) {
                    actionTextGetter = downloadState.getText();
                } else {
                    actionTextGetter = null;
                }
                if (actionTextGetter != null) {
                    actionText = actionTextGetter.invoke(getRoot().getContext(), scene);
                } else {
                    actionText = null;
                }
            } else {
                actionText = null;
                priceText = null;
            }
        } else {
            actionText = null;
            statusIcon = null;
            statusText = null;
            memberIcon = null;
            buttonBackground = null;
            sceneNameText = null;
            priceText = null;
            textColor = null;
            iconRes = 0;
            bufferVisibility = View.VISIBLE;
            alpha = 0.0F;
            textColorMissing = false;
            notBusy = false;
        }
        double progress;
        SceneDownloadEvent.DownloadState progressState;
        if ((dirtyFlags & 0x30L) != 0L && downloadProgress != null) {
            progressState = downloadProgress.getState();
            progress = downloadProgress.getProgress();
        } else {
            progressState = null;
            progress = 0.0;
        }
        long presetFlags = dirtyFlags & 0x800L;
        int presetVisibility;
        if (presetFlags != 0L) {
            boolean preset;
            if (scene != null) {
                preset = scene.isPreset();
            } else {
                preset = false;
            }
            if (presetFlags != 0L) {
                if (preset) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            // Preset scenes keep the demo button's space but hide it.
            presetVisibility = preset ? View.INVISIBLE : View.VISIBLE;
        } else {
            presetVisibility = View.VISIBLE;
        }
        // without a state color the action text is fully transparent
        ColorStateList actionTextColor = (dirtyFlags & 0x28L) != 0L ? textColorMissing ? ColorStateList.valueOf(0) : textColor : null;
        boolean paid;
        boolean actionVisible;
        boolean progressVisible;
        if ((dirtyFlags & 0x28020000L) != 0L) {
            long paidFlags = dirtyFlags & 0x20000L;
            if (paidFlags != 0L) {
                // paid is only evaluated for non-busy rows; a non-paid result raises 0x40000 so
                // the PAID_SUBSCRIBED check runs next.
                paid = downloadState == SceneState.PAID;
                if (paidFlags != 0L) {
                    if (paid) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                paid = false;
            }
            if ((dirtyFlags & 0x8000000L) != 0L && downloadState != null) {
                actionVisible = downloadState.getActionVisible();
            } else {
                actionVisible = false;
            }
            if ((dirtyFlags & 0x20000000L) != 0L && downloadState != null) {
                progressVisible = downloadState.getProgressVisible();
            } else {
                progressVisible = false;
            }
        } else {
            paid = false;
            actionVisible = false;
            progressVisible = false;
        }
        int demoVisibility;
        if ((dirtyFlags & 0x23L) != 0L) {
            // Example: busy with a preset scene gives INVISIBLE, busy with a non-preset scene
            // gives VISIBLE, and not busy always gives GONE, because presetVisibility is only
            // computed when 0x800 marked a busy row.
            demoVisibility = !busy ? View.GONE : presetVisibility;
        } else {
            demoVisibility = View.VISIBLE;
        }
        long visibleFlags = dirtyFlags & 0x2aL;
        int actionVisibility;
        int progressVisibility;
        if (visibleFlags != 0L) {
            // Busy rows hide the action button and the progress indicator whatever the state says;
            // the button becomes INVISIBLE and keeps its space, while the indicator becomes GONE.
            if (!notBusy) {
                actionVisible = false;
            }
            if (!notBusy) {
                progressVisible = false;
            }
            if (visibleFlags != 0L) {
                if (actionVisible) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x2aL) != 0L) {
                if (progressVisible) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            // read downloadState.actionVisible ? View.VISIBLE : View.INVISIBLE
            actionVisibility = actionVisible ? View.VISIBLE : View.INVISIBLE;
            // read downloadState.progressVisible ? View.VISIBLE : View.GONE
            progressVisibility = progressVisible ? View.VISIBLE : View.GONE;
        } else {
            actionVisibility = View.VISIBLE;
            progressVisibility = View.VISIBLE;
        }
        boolean paidSubscribed;
        if ((dirtyFlags & 0x40000L) != 0L) {
            // read downloadState == SceneState.PAID_SUBSCRIBED
            paidSubscribed = downloadState == SceneState.PAID_SUBSCRIBED;
        } else {
            paidSubscribed = false;
        }
        // Worked case: not busy with PAID_SUBSCRIBED gives paid false and paidSubscribed true, so
        // the price is visible. With PAID it stays visible through the initial true. Any other
        // state, or a busy row, makes it GONE.
        if ((dirtyFlags & 0x20000L) != 0L) {
            if (!paid) {
                showPrice = paidSubscribed;
            }
        } else {
            showPrice = false;
        }
        long priceFlags = dirtyFlags & 0x2aL;
        int priceVisibility;
        if (priceFlags != 0L) {
            if (!notBusy) {
                showPrice = false;
            }
            if (priceFlags != 0L) {
                if (showPrice) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            priceVisibility = !showPrice ? View.GONE : shownVisibility;
        } else {
            priceVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0x29L) != 0L) {
            // nameText receives the price string here and the price visibility below, while
            // quantityText receives the scene name.
            TextViewBindingAdapter.setText(this.nameText, priceText);
            this.actionButton.setText(actionText);
        }
        if ((dirtyFlags & 0x2aL) != 0L) {
            this.nameText.setVisibility(priceVisibility);
            this.actionButton.setVisibility(actionVisibility);
            this.progressIndicator.setVisibility(progressVisibility);
        }
        // Button colors, background and icon, the member icon and the alpha depend only on the
        // state, so they are written on the state bit 0x8 or a full rebind.
        if ((dirtyFlags & 0x28L) != 0L) {
            this.actionButton.setTextColor(actionTextColor);
            this.actionButton.setButtonBackgroundColor(buttonBackground);
            this.actionButton.setIcon(iconRes);
            TextViewBindingAdapter.setDrawableEnd(this.quantityText, memberIcon);
            // View.setAlpha exists from API 11 on; the same alpha dims cover, badge and quantity
            // text together.
            if (getBuildSdkInt() >= 11) {
                this.coverImage.setAlpha(alpha);
                this.badgeText.setAlpha(alpha);
                this.quantityText.setAlpha(alpha);
            }
        }
        if ((dirtyFlags & 0x20L) != 0L) {
            // Written only on a full rebind: two resource strings and a fixed amount, each on its
            // own line.
            TextViewBindingAdapter.setText(this.expiryText,
                    this.expiryText.getResources().getString(R.string.label_scene_free_for_members) + "\n"
                    + this.expiryText.getResources().getString(R.string.label_scene_manager_action_free) + "\n $99.99");
        }
        if ((dirtyFlags & 0x21L) != 0L) {
            SceneViewsKt.bindSceneImage(this.coverImage, scene);
            TextViewBindingAdapter.setText(this.quantityText, sceneNameText);
        }
        if ((dirtyFlags & 0x2bL) != 0L) {
            TextViewBindingAdapter.setDrawableStart(this.badgeText, statusIcon);
            TextViewBindingAdapter.setText(this.badgeText, statusText);
        }
        if ((dirtyFlags & 0x30L) != 0L) {
            // Progress depends only on the event bit 0x10 or a full rebind, so a download update
            // redraws the indicator without recomputing the rest of the row.
            ProgressBindings.setDownloadProgress(this.progressIndicator, progressState, progress);
        }
        if ((dirtyFlags & 0x22L) != 0L) {
            this.bufferIcon.setVisibility(bufferVisibility);
        }
        if ((dirtyFlags & 0x23L) != 0L) {
            this.demoButton.setVisibility(demoVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no field change is ever reported.
        return false;
    }
}
