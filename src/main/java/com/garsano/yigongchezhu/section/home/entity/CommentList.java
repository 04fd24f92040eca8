/*
 * Holds a page of comments, where Content pairs a page number with a list of CommitList entries.
 * Each entry exposes four int stat fields directly. Its name, head image and comment text are
 * package-private, so other packages reach them only through the getters and setters.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentList extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public class Content {
        public int pageNumber;
        public List<CommitList> commentList=new ArrayList<CommitList>();

    }

    public class CommitList {

        public int commentStat;
        public int commentStat1;
        public int commentStat2;
        public int commentStat3;

        public String getCommentName() {
            return commentName;
        }

        public void setCommentName(String commentName) {
            this.commentName = commentName;
        }

        public String getCommentHeadimg() {
            return commentHeadimg;
        }

        public void setCommentHeadimg(String commentHeadimg) {
            this.commentHeadimg = commentHeadimg;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * These three fields are package-private, so code outside this package must use the
         * accessors above.
         */
        String commentName;
        String commentHeadimg;
        String comment;

    }
}
