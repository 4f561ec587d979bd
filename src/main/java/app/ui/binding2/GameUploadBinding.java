/*
 * Binds an AppUploadModel to the game upload screen: package icon, label and version line, a
 * status-driven progress bar with status text, five rating rows, a description box, an optional
 * photo, a video cover and an attachment list. The constructor maps 26 views from the layout, five
 * of them included score_layout rating bindings, and then schedules a full bind. setDetail and the
 * observable-field callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits, reads only the model fields whose sections are dirty, and
 * pushes the results into the views. Registration ids 0 to 8 used with updateRegistration are the
 * same ids onFieldChange dispatches on, and the included rating bindings are executed only after
 * this binding has set their values.
 */
package app.ui.binding2;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.apk.PackageMeta;
import com.android.gamekee.R;

import app.core.binding.BindingAdapters;
import app.core.Marker;
import app.list.item.PhotoAddAdapter;
import app.score.Score;
import app.task.ProgressTracker;
import app.ui.binding.TagBinding;
import app.ui.binding.ViewBindings;
import app.ui.common.AppUploadModel;
import app.util.text.MessageBuilder;
import app.widget.ImageRequest;
import app.widget.ObjectList;

/**
 * Extends GameUploadBaseBinding, which receives icon, titleView, subtitleView, badge, statusView
 * and panel through the super call and holds the detail model; this class adds the remaining views
 * and all dirty tracking and binding logic.
 */
public class GameUploadBinding extends GameUploadBaseBinding {

    /**
     * Sized 26, one slot per view that mapBindings returns in the bindings array the private
     * constructor unpacks.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(26);
    /**
     * Assigned null in the static block, so mapBindings locates views only through the layout's
     * binding tags and the declared includes.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Handed to BindingAdapters.setTextWatcher on a full rebind, as the last argument, for the
     * description EditText mboundView14.
     */
    public InverseBindingListener inputTextandroidTextAttrChanged = new TextChangeListener(this);
    @Nullable
    public final RatingBinding artScore;
    @Nullable
    public final RatingBinding businessScore;
    // Bits 0-8 mark changed model fields, bit 9 the model itself, bit 10 a full rebind.
    public long mDirtyFlags = -1L;
    @NonNull
    public final TextView mboundView10;
    @NonNull
    public final ProgressBar mboundView11;
    @NonNull
    public final LinearLayout mboundView2;
    @NonNull
    public final LinearLayout mboundView12;
    @Nullable
    public final RatingBinding mboundView211;
    @Nullable
    public final RatingBinding mboundView221;
    @Nullable
    public final RatingBinding mboundView231;
    @NonNull
    public final TextView mboundView13;
    @NonNull
    public final EditText mboundView14;
    @NonNull
    public final ImageView mboundView15;
    @NonNull
    public final RecyclerView mboundView16;
    @NonNull
    public final ScrollView mboundView1;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final ImageView moreImage;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView pathText;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final TextView summaryText;

    static {
        // Declares that the view at index 12 (the LinearLayout mboundView12) contains five
        // score_layout includes, whose bindings land at indexes 21 to 25 of the mapped array.
        sIncludes.setIncludes(12, new String[]{"score_layout", "score_layout", "score_layout", "score_layout", "score_layout"}, new int[]{21, 22, 23, 24, 25}, new int[]{R.layout.score_layout, R.layout.score_layout, R.layout.score_layout, R.layout.score_layout, R.layout.score_layout});
        sViewsWithIds = null;
    }

    /**
     * Maps the inflated view tree once with mapBindings and passes the resulting array to the
     * private constructor, which assigns each slot to a field.
     */
    public GameUploadBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 26, sIncludes, sViewsWithIds));
    }

    // Receives the views mapped from the layout so the superclass can take its own share of them.
    private GameUploadBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The 9 passed to the superclass is the number of observable fields this binding
        // registers, matching registration ids 0 to 8 in executeBindings and onFieldChange;
        // indexes 2, 3, 17, 4, 5 and 18 are the views the base class keeps.
        super(dataBindingComponent, view, 9, (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[17], (ImageView) bindings[4], (TextView) bindings[5], (FrameLayout) bindings[18]);
        // Clearing each tag removes the marker mapBindings used to find the view, leaving the tag
        // free for other use.
        icon.setTag(null);
        titleView.setTag(null);
        subtitleView.setTag(null);
        badge.setTag(null);
        statusView.setTag(null);
        panel.setTag(null);
        mboundView1 = (ScrollView) bindings[0];
        mboundView1.setTag(null);
        mboundView2 = (LinearLayout) bindings[1];
        mboundView2.setTag(null);
        mboundView10 = (TextView) bindings[10];
        mboundView10.setTag(null);
        mboundView11 = (ProgressBar) bindings[11];
        mboundView11.setTag(null);
        mboundView12 = (LinearLayout) bindings[12];
        mboundView12.setTag(null);
        // Included bindings are null-checked before setContainedBinding, which links each child
        // rating binding to this one as its container.
        artScore = (RatingBinding) bindings[21];
        if (artScore != null) {
            setContainedBinding(artScore);
        }
        mboundView211 = (RatingBinding) bindings[22];
        if (mboundView211 != null) {
            setContainedBinding(mboundView211);
        }
        mboundView221 = (RatingBinding) bindings[23];
        if (mboundView221 != null) {
            setContainedBinding(mboundView221);
        }
        mboundView231 = (RatingBinding) bindings[24];
        if (mboundView231 != null) {
            setContainedBinding(mboundView231);
        }
        businessScore = (RatingBinding) bindings[25];
        if (businessScore != null) {
            setContainedBinding(businessScore);
        }
        mboundView13 = (TextView) bindings[13];
        mboundView13.setTag(null);
        mboundView14 = (EditText) bindings[14];
        mboundView14.setTag(null);
        mboundView15 = (ImageView) bindings[15];
        mboundView15.setTag(null);
        mboundView16 = (RecyclerView) bindings[16];
        mboundView16.setTag(null);
        coverImage = (ImageView) bindings[19];
        coverImage.setTag(null);
        moreImage = (ImageView) bindings[20];
        moreImage.setTag(null);
        labelText = (TextView) bindings[6];
        labelText.setTag(null);
        pathText = (TextView) bindings[7];
        pathText.setTag(null);
        versionText = (TextView) bindings[8];
        versionText.setTag(null);
        summaryText = (TextView) bindings[9];
        summaryText.setTag(null);
        // Tagging the root with this binding lets the data binding library look the binding up
        // again from the view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Sets the full-rebind bit and requests a rebind, so the first executeBindings pass fills
        // every view.
        invalidateAll();
    }

    /**
     * Gives outside code access to the description EditText, which has no public name of its own
     * besides mboundView14.
     */
    public static EditText getInputText(GameUploadBinding binding) {
        return binding.mboundView14;
    }

    /**
     * Bits 0 to 10 of the snapshot select sections: each section mask combines its field bit with
     * 0x200 (model replaced) and 0x400 (full rebind), for example 0x601 for scores. Bits above 10
     * exist only in the local flags; they record which branch a condition took so that later
     * sections read the progress field, the uploading field or the percent only when their result
     * is used.
     */
    @Override
    public void executeBindings() {
        long flags;
        // Taking and zeroing the flags under the lock means a field change that arrives mid-pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AppUploadModel detail = this.detail;

        int statusCode;
        boolean isInstalling;
        boolean canOperate;
        boolean isError;
        boolean isTaskCleared;
        // Ratings default to 0, which is also what the rating rows get when the score field or its
        // value is null.
        int artRating = 0;
        int plotRating = 0;
        int playRating = 0;
        int cultivateRating = 0;
        int businessRating = 0;
        int summaryVisibility;
        int noticeVisibility;
        int coverVisibility;
        int deleteVisibility;
        int moreVisibility;
        int imageVisibility;
        boolean isUploading;
        ImageRequest binding_imageRequest;
        ImageRequest binding_imageRequest_cover;
        ImageRequest imageRequest;
        PhotoAddAdapter adapter;
        TagBinding tagBinding;
        String inputText;
        Marker task;
        ObjectList countText;
        ObjectList versionLabel;
        String label;
        ObservableField<Marker> taskField;
        // 0x7ff is any of bits 0 to 10; when none is set, every derived value keeps its neutral
        // default from the else branch.
        if ((flags & 0x7ffL) != 0L) {
            if ((flags & 0x601L) != 0L) {
                ObservableField<Score> scoreField = null;
                if (detail != null) {
                    scoreField = detail.limits;
                }
                // Re-registering on each pass moves the observer to whatever field the current
                // detail holds, or drops it when the field is null.
                updateRegistration(0, scoreField);
                Score scores = null;
                if (scoreField != null) {
                    scores = scoreField.get();
                }
                if (scores != null) {
                    artRating = scores.art;
                    cultivateRating = scores.cultivate;
                    playRating = scores.play;
                    plotRating = scores.plot;
                    businessRating = scores.business;
                }
            }

            // The status section runs for status, uploading-field and progress changes (0x742)
            // because the progress bar and status text depend on all three.
            if ((flags & 0x742L) != 0L) {
                ObservableField<Integer> statusField = null;
                if (detail != null) {
                    statusField = detail.status;
                }
                updateRegistration(1, statusField);
                // safeUnbox turns a missing status into 0, which matches none of the negative
                // codes compared below.
                statusCode = ViewDataBinding.safeUnbox(statusField != null ? statusField.get() : null);
                long uploadFlags = flags & 0x602L;
                if (uploadFlags != 0L) {
                    // Status -2004 shows the notice view mboundView10 and hides summaryText; any
                    // other status does the reverse. This pair is computed only when status, model
                    // or full-rebind bits (0x602) are set.
                    isUploading = statusCode == -2004;
                    if (uploadFlags != 0L) {
                        if (isUploading) {
                            flags |= 0x100000000L;
                            flags |= 0x10000000000L;
                        } else {
                            flags |= 0x80000000L;
                            flags |= 0x8000000000L;
                        }
                    }
                    summaryVisibility = isUploading ? View.GONE : View.VISIBLE;
                    noticeVisibility = isUploading ? View.VISIBLE : View.GONE;
                } else {
                    isUploading = false;
                    summaryVisibility = 0;
                    noticeVisibility = 0;
                }

                isInstalling = statusCode == -2001;
                if ((flags & 0x742L) != 0L) {
                    // Bit 0x1000 marks the installing case (status -2001), which tells the block
                    // below to read the uploading field; 0x800 marks the other case.
                    flags |= isInstalling ? 0x1000L : 0x800L;
                }
                long operateFlags = flags & 0x702L;
                if (operateFlags != 0L) {
                    // canOperate (-2002) and isError (-2008) decide the secondary progress and the
                    // status text; 0x8000000 marks not canOperate so isUploading is recomputed
                    // later, and 0x200000000 marks not isError so a task message is needed.
                    canOperate = statusCode == -2002;
                    isError = statusCode == -2008;
                    if (operateFlags != 0L) {
                        if (canOperate) {
                            flags |= 0x10000000L;
                        } else {
                            flags |= 0x8000000L;
                        }
                    }
                    if ((flags & 0x702L) != 0L) {
                        if (isError) {
                            flags |= 0x400000000L;
                        } else {
                            flags |= 0x200000000L;
                        }
                    }
                } else {
                    canOperate = false;
                    isError = false;
                }
            } else {
                canOperate = false;
                isError = false;
                statusCode = 0;
                isUploading = false;
                isInstalling = false;
                summaryVisibility = 0;
                noticeVisibility = 0;
            }

            if ((flags & 0x604L) != 0L) {
                ObservableField<Integer> countField = null;
                if (detail != null) {
                    countField = detail.pauseStartText;
                }
                updateRegistration(2, countField);
                // Wraps the count value, which may be null, as a one-element ObjectList for
                // statusView.
                countText = ObjectList.of(new Object[]{countField != null ? countField.get() : null});
            } else {
                countText = null;
            }

            if ((flags & 0x608L) != 0L) {
                ObservableField<PackageMeta> metaField = null;
                if (detail != null) {
                    metaField = detail.packageMeta;
                }
                updateRegistration(3, metaField);
                PackageMeta meta = null;
                if (metaField != null) {
                    meta = metaField.get();
                }
                Uri uri;
                String versionName;
                if (meta != null) {
                    uri = meta.iconUri;
                    label = meta.label;
                    versionName = meta.versionName;
                } else {
                    versionName = null;
                    uri = null;
                    label = null;
                }
                // A null meta still yields an ImageRequest built from a null Uri and a version
                // line whose version part is null.
                imageRequest = ImageRequest.create(uri);
                // Builds a three-part list of the version string resource, ": " and the version
                // name for pathText.
                versionLabel = ObjectList.of(R.string.version, ": ", versionName);
            } else {
                versionLabel = null;
                imageRequest = null;
                label = null;
            }

            long imageFlags = flags & 0x610L;
            if (imageFlags != 0L) {
                ObservableField<Object> imageField = null;
                if (detail != null) {
                    imageField = detail.selectedPhoto;
                }
                updateRegistration(4, imageField);
                Object image = null;
                if (imageField != null) {
                    image = imageField.get();
                }
                // hasImage both picks VISIBLE or GONE for mboundView15 and sets a branch bit; the
                // image request is created even for a null photo.
                boolean hasImage = image != null;
                binding_imageRequest = ImageRequest.create(image);
                if (imageFlags != 0L) {
                    flags |= hasImage ? 0x1000000L : 0x800000L;
                }
                imageVisibility = hasImage ? View.VISIBLE : View.GONE;
            } else {
                imageVisibility = 0;
                binding_imageRequest = null;
            }

            long coverFlags = flags & 0x620L;
            if (coverFlags != 0L) {
                ObservableField<Object> coverField = null;
                if (detail != null) {
                    coverField = detail.videoUri;
                }
                updateRegistration(5, coverField);
                Object cover = null;
                if (coverField != null) {
                    cover = coverField.get();
                }
                // noCover and hasCoverImage are opposites: with a video the cover image and
                // subtitleView are shown and moreImage hidden; without one, only moreImage is
                // shown.
                boolean noCover = cover == null;
                binding_imageRequest_cover = ImageRequest.create(cover);
                boolean hasCoverImage = cover != null;
                if (coverFlags != 0L) {
                    if (noCover) {
                        flags |= 0x10000L;
                        flags |= 0x40000000L;
                    } else {
                        flags |= 0x8000L;
                        flags |= 0x20000000L;
                    }
                }
                if ((flags & 0x620L) != 0L) {
                    flags |= hasCoverImage ? 0x4000000000L : 0x2000000000L;
                }
                coverVisibility = noCover ? View.GONE : View.VISIBLE;
                moreVisibility = noCover ? View.VISIBLE : View.GONE;
                deleteVisibility = hasCoverImage ? View.VISIBLE : View.GONE;
            } else {
                deleteVisibility = 0;
                moreVisibility = 0;
                coverVisibility = 0;
                binding_imageRequest_cover = null;
            }

            // Adapter and tag binding depend only on the model itself, so they are rebuilt only
            // when detail is replaced or on a full rebind.
            if ((flags & 0x600L) != 0L) {
                adapter = detail != null ? detail.attachments : null;
                tagBinding = TagBinding.wrap(detail, true);
            } else {
                adapter = null;
                tagBinding = null;
            }

            if ((flags & 0x680L) != 0L) {
                ObservableField<String> inputTextField = null;
                if (detail != null) {
                    inputTextField = detail.description;
                }
                // Registration id 7 watches the description field, so typing changes can come back
                // as dirty bit 7.
                updateRegistration(7, inputTextField);
                if (inputTextField != null) {
                    inputText = inputTextField.get();
                } else {
                    inputText = null;
                }
            } else {
                inputText = null;
            }

            if ((flags & 0x700L) != 0L) {
                // The progress field is stored in taskField so the later sections that re-read it
                // reuse the same field when detail is null.
                taskField = detail != null ? detail.progress : null;
                updateRegistration(8, taskField);
                if (taskField != null) {
                    task = taskField.get();
                } else {
                    task = null;
                }
                // isTaskCleared is true when the progress field is missing or empty; the branch
                // bits record whether to blank the progress texts or format them from the tracker.
                isTaskCleared = task == null;
                if ((flags & 0x200000000L) != 0L) {
                    flags |= isTaskCleared ? 0x40000L : 0x20000L;
                }
                if ((flags & 0x700L) != 0L) {
                    if (isTaskCleared) {
                        flags |= 0x400000L;
                    } else {
                        flags |= 0x200000L;
                    }
                }
            } else {
                task = null;
                taskField = null;
                isTaskCleared = false;
            }
        } else {
            statusCode = 0;
            countText = null;
            isInstalling = false;
            versionLabel = null;
            isTaskCleared = false;
            tagBinding = null;
            taskField = null;
            imageRequest = null;
            label = null;
            binding_imageRequest_cover = null;
            inputText = null;
            binding_imageRequest = null;
            moreVisibility = 0;
            deleteVisibility = 0;
            coverVisibility = 0;
            canOperate = false;
            isError = false;
            isUploading = false;
            noticeVisibility = 0;
            summaryVisibility = 0;
            imageVisibility = 0;
            task = null;
            adapter = null;
        }

        Boolean isEnabled;
        // 0x200001000 means either the installing branch (needs the uploading field) or the
        // not-error branch (needs the task).
        if ((flags & 0x200001000L) != 0L) {
            if ((flags & 0x1000L) != 0L) {
                ObservableField<Boolean> enabledField = null;
                if (detail != null) {
                    enabledField = detail.uploading;
                }
                // Registration id 6 is made only in the installing case, so the uploading field is
                // observed only while status is -2001.
                updateRegistration(6, enabledField);
                if (enabledField != null) {
                    isEnabled = enabledField.get();
                } else {
                    isEnabled = null;
                }
            } else {
                isEnabled = null;
            }
            // A status-only change skips the progress section above, so the task is read here when
            // the not-error branch needs it.
            long clearedFlags = flags & 0x200000000L;
            if (clearedFlags != 0L) {
                if (detail != null) {
                    taskField = detail.progress;
                }
                updateRegistration(8, taskField);
                if (taskField != null) {
                    task = taskField.get();
                }
                isTaskCleared = task == null;
                if (clearedFlags != 0L) {
                    flags |= isTaskCleared ? 0x40000L : 0x20000L;
                }
                if ((flags & 0x700L) != 0L) {
                    if (isTaskCleared) {
                        flags |= 0x400000L;
                    } else {
                        flags |= 0x200000L;
                    }
                }
            }
        } else {
            isEnabled = null;
        }

        // Runs when canOperate is false; this covers passes where status did not change but
        // progress did, where isUploading was left false above.
        if ((flags & 0x8000000L) != 0L) {
            isUploading = statusCode == -2004;
            if ((flags & 0x602L) != 0L) {
                if (isUploading) {
                    flags |= 0x100000000L;
                    flags |= 0x10000000000L;
                } else {
                    flags |= 0x80000000L;
                    flags |= 0x8000000000L;
                }
            }
        }

        long fullProgressFlags = flags & 0x742L;
        boolean isFullProgress;
        if (fullProgressFlags != 0L) {
            // Full progress needs both status -2001 and a true uploading value; a null Boolean
            // unboxes to false. For example -2001 with uploading true gives 100.
            isFullProgress = ViewDataBinding.safeUnbox(isInstalling ? isEnabled : Boolean.FALSE);
            if (fullProgressFlags != 0L) {
                if (isFullProgress) {
                    flags |= 0x100000L;
                } else {
                    flags |= 0x80000L;
                }
            }
        } else {
            isFullProgress = false;
        }

        // After this step isUploading is true for status -2002 or -2004; bit 0x1000000000 then
        // asks for the tracker percent and 0x800000000 for the processing check.
        long operateFlags = flags & 0x702L;
        if (operateFlags != 0L) {
            if (canOperate) {
                isUploading = true;
            }
            if (operateFlags != 0L) {
                flags |= isUploading ? 0x1000000000L : 0x800000000L;
            }
        } else {
            isUploading = false;
        }

        String taskMessage;
        int percent;
        String progressText;
        // 0x1000000000 needs the percent, 0x200000 the "current/total" text and 0x20000 the task
        // message, so the task is fetched only for those.
        if ((flags & 0x1000220000L) != 0L) {
            if (detail != null) {
                taskField = detail.progress;
            }
            updateRegistration(8, taskField);
            if (taskField != null) {
                task = taskField.get();
            }
            if ((flags & 0x200000L) != 0L) {
                String totalText;
                String currentText;
                if (task != null) {
                    // The progress field's Marker value is treated as a ProgressTracker here and
                    // in each later read.
                    ProgressTracker tracker = (ProgressTracker) task;
                    currentText = tracker.formatField(1231);
                    totalText = tracker.formatField(1232);
                } else {
                    currentText = null;
                    totalText = null;
                }
                // Joins the tracker's formatted fields 1231 and 1232 with "/" between them through
                // MessageBuilder.concat; null parts are passed through as they are.
                progressText = MessageBuilder.concat(MessageBuilder.concat(currentText, "/"), totalText);
            } else {
                progressText = null;
            }
            if ((flags & 0x1000000000L) != 0L && task != null) {
                percent = ((ProgressTracker) task).getPercent();
            } else {
                percent = 0;
            }
            if ((flags & 0x20000L) != 0L && task != null) {
                taskMessage = ((ProgressTracker) task).formatField(1233);
            } else {
                taskMessage = null;
            }
        } else {
            progressText = null;
            taskMessage = null;
            percent = 0;
        }

        boolean isProcessing;
        int secondaryProgress;
        // The processing check (status -2003) is needed when full progress is not shown (0x80000)
        // or when not uploading (0x800000000).
        if ((flags & 0x800080000L) != 0L) {
            isProcessing = statusCode == -2003;
            if ((flags & 0x80000L) != 0L) {
                flags |= isProcessing ? 0x4000L : 0x2000L;
            }
            if ((flags & 0x800000000L) != 0L) {
                flags |= isProcessing ? 0x4000000L : 0x2000000L;
            }
            // When not uploading but processing, the secondary bar is filled to 100.
            if ((flags & 0x800000000L) != 0L && isProcessing) {
                secondaryProgress = 100;
            } else {
                secondaryProgress = 0;
            }
        } else {
            isProcessing = false;
            secondaryProgress = 0;
        }

        // With no error and an empty task, the message becomes an empty string; in the error
        // branch the message is null because the waiting string replaces it below.
        if ((flags & 0x200000000L) != 0L) {
            if (isTaskCleared) {
                taskMessage = "";
            }
        } else {
            taskMessage = null;
        }

        // An empty task blanks the progress text instead of leaving earlier text in versionText.
        long taskFlags = flags & 0x700L;
        if (taskFlags != 0L) {
            if (isTaskCleared) {
                progressText = "";
            }
        } else {
            progressText = null;
        }

        long statusFlags = flags & 0x702L;
        if (statusFlags != 0L) {
            // While uploading (status -2002 or -2004) the secondary bar follows the tracker
            // percent, e.g. 35 gives 35; otherwise it keeps the 100 or 0 chosen above.
            if (isUploading) {
                secondaryProgress = percent;
            }
        } else {
            secondaryProgress = 0;
        }

        Object statusText;
        if (statusFlags != 0L) {
            // Status -2008 shows the waiting string; every other status shows the task message,
            // which may be empty or null.
            if (isError) {
                statusText = ObjectList.of(R.string.waiting);
            } else {
                statusText = taskMessage;
            }
        } else {
            statusText = null;
        }

        // Bit 0x4000 is set only when not full progress and processing, the one case where the
        // primary bar shows the percent.
        if ((flags & 0x4000L) != 0L) {
            if (detail != null) {
                taskField = detail.progress;
            }
            updateRegistration(8, taskField);
            if (taskField != null) {
                task = taskField.get();
            }
            if (task != null) {
                percent = ((ProgressTracker) task).getPercent();
            }
        }

        long progressFlags = 0x742L & flags;
        // Primary progress: 100 when full progress, otherwise the percent when status is -2003,
        // otherwise 0; for example status -2003 with a tracker at 40 gives 40.
        int progress = progressFlags != 0L ? isFullProgress ? 100 : (0x80000L & flags) == 0L || !isProcessing ? 0 : percent : 0;

        // On a new model or full rebind, five base views route clicks to detail, the five rating
        // rows report rating changes to it, and the RecyclerView gets its tag binding and
        // attachment adapter.
        if ((flags & 0x600L) != 0L) {
            ViewBindings.bindOnClick((View) icon, (Object) detail);
            ViewBindings.bindOnClick((View) titleView, (Object) detail);
            ViewBindings.bindOnClick((View) subtitleView, (Object) detail);
            ViewBindings.bindOnClick((View) statusView, (Object) detail);
            ViewBindings.bindOnClick((View) panel, (Object) detail);
            artScore.setRateChangeListener(detail);
            mboundView211.setRateChangeListener(detail);
            mboundView221.setRateChangeListener(detail);
            mboundView231.setRateChangeListener(detail);
            businessScore.setRateChangeListener(detail);
            TagBinding.bindTag(mboundView16, tagBinding);
            mboundView16.setAdapter(adapter);
        }

        if ((flags & 0x620L) != 0L) {
            // subtitleView, which carries the delete-video text, is visible only when a video
            // value is present.
            subtitleView.setVisibility(deleteVisibility);
            BindingAdapters.loadImage(coverImage, binding_imageRequest_cover);
            coverImage.setVisibility(coverVisibility);
            moreImage.setVisibility(moreVisibility);
        }

        // Bit 0x400 is set only by invalidateAll, so these static labels, rating types and the
        // description text watcher are applied on full rebinds and not on each field change.
        if ((flags & 0x400L) != 0L) {
            BindingAdapters.setText(subtitleView, ObjectList.of("\u3010", R.string.deleteVideo, "\u3011"));
            BindingAdapters.initLayout(mboundView2);
            // Each rating row gets its type resource and a label list of that resource followed by
            // ":".
            artScore.setType(R.string.art);
            artScore.setData(ObjectList.of(R.string.art, ":"));
            mboundView211.setType(R.string.plot);
            mboundView211.setData(ObjectList.of(R.string.plot, ":"));
            mboundView221.setType(R.string.play);
            mboundView221.setData(ObjectList.of(R.string.play, ":"));
            mboundView231.setType(R.string.cultivate);
            mboundView231.setData(ObjectList.of(R.string.cultivate, ":"));
            businessScore.setType(R.string.business);
            businessScore.setData(ObjectList.of(R.string.business, ":"));
            mboundView13.setText(R.string.gameUploadNotify);
            BindingAdapters.setTextWatcher(mboundView14, null, null, null, inputTextandroidTextAttrChanged);
        }

        // The package icon goes to badge, the label to labelText and the version line to pathText.
        if ((flags & 0x608L) != 0L) {
            BindingAdapters.loadImage(badge, imageRequest);
            BindingAdapters.setText(labelText, (CharSequence) label);
            BindingAdapters.setText(pathText, versionLabel);
        }

        if ((flags & 0x604L) != 0L) {
            BindingAdapters.setText(statusView, countText);
        }

        if ((flags & 0x602L) != 0L) {
            // mboundView10 and summaryText take opposite visibilities from the -2004 check.
            mboundView10.setVisibility(noticeVisibility);
            summaryText.setVisibility(summaryVisibility);
        }

        if (progressFlags != 0L) {
            // Applied whenever status, uploading or progress changed, so the primary bar falls
            // back to 0 as soon as no case selects a value.
            mboundView11.setProgress(progress);
        }

        if (statusFlags != 0L) {
            // Secondary progress and status text share the status-and-progress mask 0x702 and are
            // written together.
            mboundView11.setSecondaryProgress(secondaryProgress);
            BindingAdapters.setText(summaryText, statusText);
        }

        if ((flags & 0x601L) != 0L) {
            // Each row gets its own score value, or 0 when no scores are present.
            artScore.setRating(artRating);
            mboundView211.setRating(plotRating);
            mboundView221.setRating(playRating);
            mboundView231.setRating(cultivateRating);
            businessScore.setRating(businessRating);
        }

        if ((flags & 0x680L) != 0L) {
            // Writes the model description into the EditText whenever the description field, model
            // or full-rebind bit is set.
            BindingAdapters.setText((TextView) mboundView14, (CharSequence) inputText);
        }

        if ((flags & 0x610L) != 0L) {
            // The photo request and its visibility are updated together so a cleared photo hides
            // the view.
            BindingAdapters.loadImage(mboundView15, binding_imageRequest);
            mboundView15.setVisibility(imageVisibility);
        }

        if (taskFlags != 0L) {
            BindingAdapters.setText(versionText, (CharSequence) progressText);
        }

        // Runs the included rating bindings after their types, data, listeners and ratings were
        // set above, so they render in the same pass.
        ViewDataBinding.executeBindingsOn(artScore);
        ViewDataBinding.executeBindingsOn(mboundView211);
        ViewDataBinding.executeBindingsOn(mboundView221);
        ViewDataBinding.executeBindingsOn(mboundView231);
        ViewDataBinding.executeBindingsOn(businessScore);
    }

    /**
     * Replacing the model marks bit 9, which is in every section mask, so every model-dependent
     * section recomputes on the next pass.
     */
    @Override
    public void setDetail(@Nullable AppUploadModel detail) {
        this.detail = detail;
        synchronized (this) {
            mDirtyFlags |= 512;
        }
        // Notifies observers of property id 23 before scheduling the rebind.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int fieldId, Object target, int binderField) {
        switch (fieldId) {
            case 0:
                return onChangeScores((ObservableField) target, binderField);
            case 1:
                return onChangeStatus((ObservableField) target, binderField);
            case 2:
                return onChangeCount((ObservableField) target, binderField);
            case 3:
                return onChangeMeta((ObservableField) target, binderField);
            case 4:
                return onChangeAvatar((ObservableField) target, binderField);
            case 5:
                return onChangeCover((ObservableField) target, binderField);
            case 6:
                return onChangeEnabled((ObservableField) target, binderField);
            case 7:
                return onChangeInputText((ObservableField) target, binderField);
            case 8:
                return onChangeTask((ObservableField) target, binderField);
            default:
                return false;
        }
    }

    /**
     * Only binderField 0, the whole-value change an ObservableField sends from set, marks the
     * field dirty; any other id returns false. The eight handlers below follow the same rule, each
     * with its own bit.
     */
    public final boolean onChangeScores(ObservableField<Score> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 2 (value 2) reruns the status, uploading, progress-bar and status-text sections on the
     * next pass.
     */
    public final boolean onChangeStatus(ObservableField<Integer> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 4 reruns only the statusView count text.
     */
    public final boolean onChangeCount(ObservableField<Integer> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 reruns the icon, label and version line.
     */
    public final boolean onChangeMeta(ObservableField<PackageMeta> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 16 reruns the photo request and its visibility.
     */
    public final boolean onChangeAvatar(ObservableField<Object> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 32 reruns the cover image, moreImage and delete-text visibilities.
     */
    public final boolean onChangeCover(ObservableField<Object> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 64 is in the 0x742 mask, so the full-progress check is rerun.
     */
    public final boolean onChangeEnabled(ObservableField<Boolean> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 128 reruns only the description text.
     */
    public final boolean onChangeInputText(ObservableField<String> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 256 reruns the progress bar, secondary progress, status text and progress text, which
     * all depend on the task.
     */
    public final boolean onChangeTask(ObservableField<Marker> field, int binderField) {
        if (binderField == 0) {
            synchronized (this) {
                mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1024;
        }
        // The included rating bindings are invalidated too, so they also redraw fully on the next
        // pass.
        artScore.invalidateAll();
        mboundView211.invalidateAll();
        mboundView221.invalidateAll();
        mboundView231.invalidateAll();
        businessScore.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return (artScore.hasPendingBindings() || mboundView211.hasPendingBindings() || mboundView221.hasPendingBindings() || mboundView231.hasPendingBindings() || businessScore.hasPendingBindings());
    }
}
