/*
 * Carries a Content holding 26 lists of LogoEntiy, one per field named A to Z, read only through
 * getters. Nothing in these classes assigns the fields, so they are filled only by code that
 * writes private fields directly, such as a reflection-based parser.
 */
package com.garsano.yigongchezhu.section.account.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：车品牌列表，按首字母分组
 */
public class LogoListEntity extends BaseEntity {
    /**
     * Fixed version number for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until filled from outside; getContent hands it back as it is.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * One list per initial letter, keyed A to Z; a letter with no entries is left out (null).
     */
    public class Content {
        /**
         * Content is an inner, not static, class, so each instance holds a reference to an
         * enclosing LogoListEntity.
         */
        private List<LogoEntiy> A;
        private List<LogoEntiy> B;
        private List<LogoEntiy> C;
        private List<LogoEntiy> D;
        private List<LogoEntiy> E;
        private List<LogoEntiy> F;
        private List<LogoEntiy> G;
        private List<LogoEntiy> H;
        private List<LogoEntiy> I;
        private List<LogoEntiy> J;
        private List<LogoEntiy> K;
        private List<LogoEntiy> L;
        private List<LogoEntiy> M;
        private List<LogoEntiy> N;
        private List<LogoEntiy> O;
        private List<LogoEntiy> P;
        private List<LogoEntiy> Q;
        private List<LogoEntiy> R;
        private List<LogoEntiy> S;
        private List<LogoEntiy> T;
        private List<LogoEntiy> U;
        private List<LogoEntiy> V;
        private List<LogoEntiy> W;
        private List<LogoEntiy> X;
        private List<LogoEntiy> Y;
        private List<LogoEntiy> Z;

        /**
         * Each getter returns its list itself, not a copy, so changes made through it change this
         * entity.
         */
        public List<LogoEntiy> getA() {
            return A;
        }

        public List<LogoEntiy> getB() {
            return B;
        }

        public List<LogoEntiy> getC() {
            return C;
        }

        public List<LogoEntiy> getD() {
            return D;
        }

        public List<LogoEntiy> getE() {
            return E;
        }

        public List<LogoEntiy> getF() {
            return F;
        }

        public List<LogoEntiy> getG() {
            return G;
        }

        public List<LogoEntiy> getH() {
            return H;
        }

        public List<LogoEntiy> getI() {
            return I;
        }

        public List<LogoEntiy> getJ() {
            return J;
        }

        public List<LogoEntiy> getK() {
            return K;
        }

        public List<LogoEntiy> getL() {
            return L;
        }

        public List<LogoEntiy> getM() {
            return M;
        }

        public List<LogoEntiy> getN() {
            return N;
        }

        public List<LogoEntiy> getO() {
            return O;
        }

        public List<LogoEntiy> getP() {
            return P;
        }

        public List<LogoEntiy> getQ() {
            return Q;
        }

        public List<LogoEntiy> getR() {
            return R;
        }

        public List<LogoEntiy> getS() {
            return S;
        }

        public List<LogoEntiy> getT() {
            return T;
        }

        public List<LogoEntiy> getU() {
            return U;
        }

        public List<LogoEntiy> getV() {
            return V;
        }

        public List<LogoEntiy> getW() {
            return W;
        }

        public List<LogoEntiy> getX() {
            return X;
        }

        public List<LogoEntiy> getY() {
            return Y;
        }

        public List<LogoEntiy> getZ() {
            return Z;
        }
    }
}
