/*
 * Shows the comments of one help request as RecyclerView rows, using the users and organizations
 * maps, keyed by id, to resolve each comment's author and company. Each bind first decides whether
 * the row gets a day header, and that result then decides whether the author line is shown or
 * collapsed into the row it continues. The same rule compares each row with the comment at the
 * next position, so the list order fixes where headers and author lines appear. Attachment
 * previews and profile photos are loaded asynchronously with Glide, and every visibility is set on
 * both branches because holders are recycled.
 */
package com.belnelio.recorder.features.help;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.DateUtils;
import com.belnelio.recorder.utils.ImageUtils;
import com.zendesk.sdk.model.request.Attachment;
import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.Organization;
import com.zendesk.sdk.model.request.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HelpSingleRequestCommentsAdapter extends RecyclerView.Adapter<HelpSingleRequestCommentsAdapter.HelpSingleRequestCommentsAdapterViewHolder>
{

    /**
     * May be null, in which case the list shows no rows; users and organizations are read on every
     * bind without a null check, so they must be set.
     */
    List<CommentResponse> comments;
    Map<Long, User> users;
    Map<Long, Organization> organizations;

    public HelpSingleRequestCommentsAdapter(List<CommentResponse> comments, Map<Long, User> users, Map<Long, Organization> organizations)
    {
        this.comments = comments;
        this.users = users;
        this.organizations = organizations;
    }

    @Override
    public HelpSingleRequestCommentsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_request_comments, parent, false);

        return new HelpSingleRequestCommentsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HelpSingleRequestCommentsAdapterViewHolder holder, int position)
    {

        if (null != comments)
        {
            // position is within comments.size() because getItemCount reports that size.
            bindComment(holder, comments.get(position), position);
        }

    }

    /**
     * SimpleDateFormat uses the default locale, giving the weekday, day, short month and year; the
     * header is also made visible because a recycled holder may have hidden it.
     */
    private void setDateHeader(HelpSingleRequestCommentsAdapterViewHolder holder, Date date)
    {
        SimpleDateFormat dt = new SimpleDateFormat("EEE, d MMM yyyy");
        holder.dateHeader.setText(dt.format(date));
        holder.dateHeader.setVisibility(View.VISIBLE);
    }

    /**
     * showDateHeader must run before bindAuthorInfo because its result says whether this row has
     * its own header.
     */
    private void bindComment(HelpSingleRequestCommentsAdapterViewHolder holder, CommentResponse comment, int position)
    {

        boolean included = showDateHeader(holder, comment, position);

        holder.comment.setText(comment.getBody());

        bindAttachment(holder, comment);

        bindAuthorInfo(holder, comment, included, position);

    }

    /**
     * Precondition: position is not the last row, or the lookup of position + 1 throws; ids are
     * compared with equals so equal boxed values match.
     */
    private boolean isSameAuthorAsNext(CommentResponse comment, int position)
    {

        CommentResponse nextComment = comments.get(position + 1);

        if (nextComment.getAuthorId()
                       .equals(comment.getAuthorId()))
        {
            return true;
        }
        return false;
    }

    /**
     * True when the next comment was created at most an hour from this one, as judged by
     * DateUtils.isMoreThanHourApart; the same last-row precondition applies.
     */
    private boolean isWithinHourOfNext(CommentResponse current, int position)
    {
        CommentResponse next = comments.get(position + 1);
        if (!DateUtils.isMoreThanHourApart(current.getCreatedAt(), next.getCreatedAt()))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this row shows a header. The last row always gets one; any other row gets
     * one only if the next comment falls on another day. Example with three rows, where rows 0 and
     * 1 share a day and row 2 is on another: row 0 hides its header and returns false, row 1 and
     * row 2 show theirs and return true.
     */
    private boolean showDateHeader(HelpSingleRequestCommentsAdapterViewHolder holder, CommentResponse comment, int position)
    {
        boolean included = true;
        if (position == comments.size() - 1)
        {
            setDateHeader(holder, comment.getCreatedAt());
        }
        else
        {
            boolean similar = DateUtils.isSameDay(comments.get(position + 1)
                                                                 .getCreatedAt(), comment.getCreatedAt());
            if (!similar)
            {
                setDateHeader(holder, comment.getCreatedAt());
            }
            else
            {
                // Hiding explicitly matters because a recycled holder may still show a header from
                // an earlier row.
                holder.dateHeader.setVisibility(View.GONE);
                included = false; // as it shares the date header
            }
        }
        return included;
    }

    /**
     * Only the first attachment of a comment is shown. A PNG or JPEG gets an image preview; any
     * other type shows only its title.
     */
    private void bindAttachment(HelpSingleRequestCommentsAdapterViewHolder holder, CommentResponse comment)
    {

        if (null != comment.getAttachments() && comment.getAttachments()
                                                       .size() > 0)
        {
            holder.hasAttachment.setVisibility(View.VISIBLE);

            Attachment attachment = comment.getAttachments()
                                           .get(0);

            holder.attachmentTitle.setText(String.format("Attached: %s", attachment.getFileName()));
            String contentType = attachment.getContentType();
            // getContentType must not be null here, since equals is called on it.
            if (contentType.equals("image/png") || contentType.equals("image/jpeg"))
            {
                holder.attachmentImageView.setVisibility(View.VISIBLE);
                // The spinner stays visible until one of the listener callbacks below hides it.
                holder.attachmentProgressBar.setVisibility(View.VISIBLE);
                Glide.with(holder.attachmentImageView.getContext())
                     .load(attachment.getContentUrl())
                     .listener(new RequestListener<String, GlideDrawable>()
                     {
                         @Override
                         public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
                         {
                             holder.attachmentProgressBar.setVisibility(View.GONE);
                             // Returning false lets Glide go on with its default failure handling.
                             return false;
                         }

                         @Override
                         public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
                         {
                             holder.attachmentProgressBar.setVisibility(View.GONE);
                             // Returning false lets Glide put the drawable into the view itself.
                             return false;
                         }
                     })
                     .into(holder.attachmentImageView);
                             }
            else
            {
                // Both are hidden so a recycled row does not keep the previous row's preview.
                holder.attachmentProgressBar.setVisibility(View.GONE);
                holder.attachmentImageView.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.hasAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the author's name, the comment's time in "h:mm a" form, the circular profile photo and
     * the organization line. If the user has no photo URL, a bundled account icon is loaded
     * instead.
     */
    private void bindAuthor(HelpSingleRequestCommentsAdapterViewHolder holder, User user, CommentResponse comment)
    {
        // These three may have been hidden by hideAuthor when the holder served a continuation
        // row.
        holder.profile.setVisibility(View.VISIBLE);
        holder.from.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);

        holder.from.setText(user.getName());

        SimpleDateFormat dt = new SimpleDateFormat("h:mm a");
        holder.date.setText(dt.format(comment.getCreatedAt()));

        if (user.getPhoto() != null && user.getPhoto()
                                           .getContentUrl() != null)
        {
            Glide.with(holder.profile.getContext())
                 .load(user.getPhoto()
                             .getContentUrl())
                 .bitmapTransform(new CropCircleTransformation(holder.profile.getContext()))
                 .into(new ViewTarget<ImageView, GlideDrawable>(holder.profile)
                 {
                     // A custom target is used so that 4 dp of padding is added around the photo
                     // only once the remote image arrives; dpToPx turns the 4 into pixels for the
                     // screen's density.
                     @Override
                     public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                         ImageView img = this.view;
                         int padding = ImageUtils.dpToPx(img.getContext(), 4);
                         img.setPadding(padding, padding, padding, padding);

                         img.setImageDrawable(resource);

                     }
                 });
        }
        else
        {

            Glide.with(holder.profile.getContext())
                 .load(R.drawable.ic_account_circle_black_48dp)
                 .bitmapTransform(new CropCircleTransformation(holder.profile.getContext()))
                 .into(holder.profile);
        }

        // The organization line is filled only on this path, after the name and time.
        bindOrganization(holder, user);
    }

    private void hideAuthor(HelpSingleRequestCommentsAdapterViewHolder holder)
    {
        // INVISIBLE, not GONE, keeps the avatar's space so the body stays aligned with the
        // author's earlier row.
        holder.profile.setVisibility(View.INVISIBLE);
        holder.from.setVisibility(View.GONE);
        holder.date.setVisibility(View.GONE);
    }

    /**
     * When the author id is not in users, the row shows a fixed icon, "No User" and "None",
     * whatever the header result.
     */
    private void bindAuthorInfo(HelpSingleRequestCommentsAdapterViewHolder holder, CommentResponse comment, boolean included, int position)
    {
        User user = users.get(comment.getAuthorId());
        if (null != user)
        {
            if (shouldShowAuthor(comment, included, position))
            {
                bindAuthor(holder, user, comment);
            }
            else
            {
                hideAuthor(holder);
            }
        }
        else
        {
            Glide.with(holder.profile.getContext())
                 .load(R.drawable.ic_attach_file_dark)
                 .into(holder.profile);

            holder.from.setText("No User");
            holder.org.setText("None");
        }
    }

    /**
     * The author line shows when the row has its own date header, when the next comment is by
     * someone else, or when the next comment is more than an hour apart. Short-circuit order keeps the
     * position + 1 lookups away from the last row.
     */
    private boolean shouldShowAuthor(CommentResponse comment, boolean included, int position)
    {
        // Example: two comments by the same author ten minutes apart on one day. For the
        // earlier-positioned row, included is false, the author matches and the gap is under an
        // hour, so all three terms are false and the author line is hidden.
        return included || !isSameAuthorAsNext(comment, position) || !isWithinHourOfNext(comment, position);
    }

    /**
     * Shows "None" when the user's organization id has no entry in organizations.
     */
    private void bindOrganization(HelpSingleRequestCommentsAdapterViewHolder holder, User user)
    {
        Organization org = organizations.get(user.getOrganizationId());
        if (null != org)
        {
            holder.org.setText(org.getName());
        }
        else
        {
            holder.org.setText("None");
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, which matches the guard in onBindViewHolder.
        if (comments != null)
        {
            return comments.size();
        }
        else return 0;
    }

    /**
     * Row widgets are package-private so the binding class in this package can assign them.
     */
    public static class HelpSingleRequestCommentsAdapterViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_help_request_comments_date_header)
        TextView dateHeader;

        @BindView(R.id.item_help_request_comments_date)
        TextView date;

        @BindView(R.id.item_help_request_comments_from)
        TextView from;

        @BindView(R.id.item_help_request_comments_org)
        TextView org;

        @BindView(R.id.item_help_request_comments_body)
        TextView comment;

        @BindView(R.id.item_help_request_comments_hasAttachment)
        LinearLayout hasAttachment;

        @BindView(R.id.item_help_request_comments_hasAttachment_title)
        TextView attachmentTitle;

        @BindView(R.id.item_help_request_comments_hasAttachment_image)
        ImageView attachmentImageView;

        @BindView(R.id.item_help_request_comments_hasAttachment_progress)
        ProgressBar attachmentProgressBar;

        @BindView(R.id.item_help_request_comments_profile)
        ImageView profile;

        public HelpSingleRequestCommentsAdapterViewHolder(View view)
        {
            super(view);
            // Fills the annotated fields from the row's view; they are usable only after this
            // call.
            ButterKnife.bind(this, view);
        }
    }
}
