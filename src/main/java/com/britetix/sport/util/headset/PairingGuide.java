/*
 * Models a headset pairing guide as a status code, a titled header section and three tagged
 * sections (instructions, evaluation, completion) whose entries pair a SectionTag with a text
 * resource id. The nested section types are Parcelable: each writes its int field first and its
 * list second, and its Parcel constructor reads them back in that order. The outer guide is
 * cleared with reset or refilled from another guide with copyFrom.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetix.sport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the various guide sections
 */
public class PairingGuide
{
    public enum SectionTag
    {
        HEADER,
        NOTE,
        STATE,
        INSTRUCTION,
        EVALUATION,
        SUCCEEDED,
        FAILED;

        /**
         * Caches values() once, since each values() call returns a fresh array copy; TaggedSection
         * uses it to map parcelled ordinals back to tags.
         */
        private static final SectionTag[] TYPES = SectionTag.values();

        public static SectionTag[] getTypes()
        {
            return TYPES;
        }
    }

    public static class TitledSection implements Parcelable
    {
        public List<BaseSection> items;
        public int titleId;

        public TitledSection()
        {
            items = new ArrayList<BaseSection>(2);
            titleId = 0;
        }


        /**
         * Sets the title and appends the source items after any already held, without clearing;
         * the items are shared references, not copies.
         */
        public void copyFrom(TitledSection src)
        {
            titleId = src.titleId;
            items.addAll(src.items);
        }

        private TitledSection(Parcel in)
        {
            titleId = in.readInt();
            // The field order here must match writeToParcel: titleId first, then the list.
            items = in.readArrayList(BaseSection.class.getClassLoader());
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeInt(titleId);
            out.writeList(items);
        }

        public static final Creator<TitledSection> CREATOR = new Creator<TitledSection>()
        {
            @Override
            public TitledSection createFromParcel(Parcel in)
            {
                return new TitledSection(in);
            }

            @Override
            public TitledSection[] newArray(int size)
            {
                return new TitledSection[size];
            }
        };
    }

    public static class ExtendedSection implements Parcelable
    {
        public int titleId;
        public List<TaggedSection> entries;

        public ExtendedSection()
        {
            titleId = 0;
            entries = new ArrayList<TaggedSection>();
        }

        /**
         * Replaces this section's title and entries with the source's; the list is cleared first,
         * and the copied entries are the same TaggedSection objects as in the source.
         */
        public void copyFrom(ExtendedSection src)
        {
            titleId = src.titleId;

            entries.clear();
            entries.addAll(src.entries);
        }

        /**
         * Linear scan that reports whether any entry carries the given tag.
         */
        public boolean containsTag(final SectionTag tag)
        {
            for (TaggedSection section : entries)
            {
                if (tag == section.tag)
                    return true;
            }
            return false;
        }

        /**
         * Returns the text id of the first entry with the given tag, so a later duplicate tag is
         * ignored; with no match it falls back to the empty-string resource.
         */
        public int getTextId(final SectionTag tag)
        {
            for (TaggedSection section : entries)
            {
                if (tag == section.tag)
                    return section.textId;
            }
            return R.string.empty_string;
        }

        private ExtendedSection(Parcel in)
        {
            titleId = in.readInt();
            // Passes TaggedSection's class loader so readArrayList can resolve each element's
            // CREATOR.
            entries = in.readArrayList(TaggedSection.class.getClassLoader());
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeInt(titleId);
            out.writeList(entries);
        }

        public static final Creator<ExtendedSection> CREATOR = new Creator<ExtendedSection>()
        {
            @Override
            public ExtendedSection createFromParcel(Parcel in)
            {
                return new ExtendedSection(in);
            }

            @Override
            public ExtendedSection[] newArray(int size)
            {
                return new ExtendedSection[size];
            }
        };
    }

    public static class TaggedSection implements Parcelable
    {
        public SectionTag tag;
        public int textId;

        public TaggedSection()
        {
            tag = SectionTag.HEADER;
            textId = 0;
        }

        public TaggedSection(SectionTag tag, int textId)
        {
            this.tag = tag;
            this.textId = textId;
        }

        private TaggedSection(Parcel in)
        {
            // The tag was written as its ordinal, so this indexes the values array; reordering or
            // removing SectionTag constants changes what an existing parcel decodes to, and an
            // out-of-range int throws.
            this.tag = SectionTag.getTypes()[in.readInt()];
            this.textId = in.readInt();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            // Must stay paired with the Parcel constructor: ordinal first, then textId.
            out.writeInt(tag.ordinal());
            out.writeInt(textId);
        }

        public static final Creator<TaggedSection> CREATOR = new Creator<TaggedSection>()
        {
            @Override
            public TaggedSection createFromParcel(Parcel in)
            {
                return new TaggedSection(in);
            }

            @Override
            public TaggedSection[] newArray(int size)
            {
                return new TaggedSection[size];
            }
        };
    }

    public int status;
    public TitledSection header;
    public ExtendedSection instructions;
    public ExtendedSection evaluation;
    public ExtendedSection completion;

    public PairingGuide()
    {
        header = new TitledSection();
        instructions = new ExtendedSection();
        evaluation = new ExtendedSection();
        completion = new ExtendedSection();

        reset();
    }

    /**
     * Replaces each section with a new empty object instead of clearing it, so any reference held
     * to an old section keeps its contents.
     */
    public void reset()
    {
        status = 0;
        header = new TitledSection();
        instructions = new ExtendedSection();
        evaluation = new ExtendedSection();
        completion = new ExtendedSection();
    }


    /**
     * Copies into the existing section objects; since the header's copy appends, it keeps any
     * items it already held.
     */
    public void copyFrom(PairingGuide src)
    {
        status = src.status;
        header.copyFrom(src.header);
        instructions.copyFrom(src.instructions);
        evaluation.copyFrom(src.evaluation);
        completion.copyFrom(src.completion);
    }
}
