/*
 * Wraps the city list response. content holds a separate CityEntiy list for each capital letter,
 * in fields named by the letter itself, with one getter each. No method returns the groups
 * together, so code that walks all cities calls the getters in turn and must check each result for
 * null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：城市列表，按拼音首字母分组
 */
public class ListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Starts null, so getContent() returns null until the field is filled.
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
         * The field names are single capital letters and each getter is named after its field.
         * Nothing else in the class maps a letter to its group, so adding a group means a new
         * field and getter.
         */
        private List<CityEntiy> A;
        private List<CityEntiy> B;
        private List<CityEntiy> C;
        private List<CityEntiy> D;
        private List<CityEntiy> E;
        private List<CityEntiy> F;
        private List<CityEntiy> G;
        private List<CityEntiy> H;
        private List<CityEntiy> I;
        private List<CityEntiy> J;
        private List<CityEntiy> K;
        private List<CityEntiy> L;
        private List<CityEntiy> M;
        private List<CityEntiy> N;
        private List<CityEntiy> O;
        private List<CityEntiy> P;
        private List<CityEntiy> Q;
        private List<CityEntiy> R;
        private List<CityEntiy> S;
        private List<CityEntiy> T;
        private List<CityEntiy> U;
        private List<CityEntiy> V;
        private List<CityEntiy> W;
        private List<CityEntiy> X;
        private List<CityEntiy> Y;
        /**
         * The fields run in alphabet order, the same order a reader gets by calling getA through
         * getZ.
         */
        private List<CityEntiy> Z;

        /**
         * Each getter returns the field itself, so a caller that sorts or edits a group edits it
         * here too.
         */
        public List<CityEntiy> getA() {
            return A;
        }

        public List<CityEntiy> getB() {
            return B;
        }

        public List<CityEntiy> getC() {
            return C;
        }

        public List<CityEntiy> getD() {
            return D;
        }

        public List<CityEntiy> getE() {
            return E;
        }

        public List<CityEntiy> getF() {
            return F;
        }

        public List<CityEntiy> getG() {
            return G;
        }

        public List<CityEntiy> getH() {
            return H;
        }

        public List<CityEntiy> getI() {
            return I;
        }

        public List<CityEntiy> getJ() {
            return J;
        }

        public List<CityEntiy> getK() {
            return K;
        }

        public List<CityEntiy> getL() {
            return L;
        }

        public List<CityEntiy> getM() {
            return M;
        }

        public List<CityEntiy> getN() {
            return N;
        }

        public List<CityEntiy> getO() {
            return O;
        }

        public List<CityEntiy> getP() {
            return P;
        }

        public List<CityEntiy> getQ() {
            return Q;
        }

        public List<CityEntiy> getR() {
            return R;
        }

        public List<CityEntiy> getS() {
            return S;
        }

        public List<CityEntiy> getT() {
            return T;
        }

        public List<CityEntiy> getU() {
            return U;
        }

        public List<CityEntiy> getV() {
            return V;
        }

        public List<CityEntiy> getW() {
            return W;
        }

        public List<CityEntiy> getX() {
            return X;
        }

        public List<CityEntiy> getY() {
            return Y;
        }

        public List<CityEntiy> getZ() {
            return Z;
        }
    }
}
