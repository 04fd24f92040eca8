/*
 * Holds one page of shopping cart entries. Content has the page number and the cart lines. Each
 * CartDetail carries a goods object, ids, a count, a spec and two selection flags. The three
 * toString methods chain, so printing the entity prints the page, the list and every line with its
 * goodInfo.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车列表缩略信息的实体类<br>
 */

public class ShoppingCartListEntity extends BaseEntity {
    private static final long serialVersionUID = 7445119002080799188L;

    /**
     * Private, unlike the public content fields of the other entities in this package, so access
     * goes through getContent and setContent.
     */
    private Content content;

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ShoppingCartListEntity [content=" + content + "]";
    }

    public class Content implements Serializable {
        private static final long serialVersionUID = -6194734401975623068L;
        public int pageNumber;

        /**
         * No default, so it is null until set; toString then prints null for it instead of
         * failing.
         */
        public List<CartDetail> shCartGoodList;

        @Override
        public String toString() {
            return "Content [pageNumber=" + pageNumber + ", shCartGoodList="
                    + shCartGoodList + "]";
        }
    }

    public class CartDetail implements Serializable {

        private static final long serialVersionUID = 3884167819494240619L;
        public GoodsDetailEntity goodInfo;

        public String shoppingCartId;

        public String goodId;

        public int goodNum;

        public String spec;

        public boolean isSelectDel = false;
        public boolean isCheck = false;

        @Override
        public String toString() {
            return "CartDetail [goodInfo=" + goodInfo + ", shoppingCartId="
                    + shoppingCartId + ", goodId=" + goodId + ", goodNum="
                    + goodNum + ", spec=" + spec + ", isSelectDel="
                    + isSelectDel + ", isCheck=" + isCheck + "]";
        }
    }

}
