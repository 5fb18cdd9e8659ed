/*
 * A company detail that declares its own message and status instead of extending BaseResJson. Its
 * Data holds qualify and decoType image lists. All four classes are Serializable and declare no
 * serialVersionUID, so the JVM computes one from each class's shape. Any field change makes
 * previously serialized forms unreadable.
 */
package com.peltavo.ihv.http.jsonentity;

import java.io.Serializable;
import java.util.List;

public class HomeDecorationDetailJson implements Serializable {
    public String message;
    public int status;
    public Data data;

    /**
     * A non-static inner class, so each Data keeps a hidden reference to its enclosing
     * HomeDecorationDetailJson. Serializing a Data also writes that enclosing object.
     */
    public class Data implements Serializable {
        public String consultor;
        public String checker;
        public String name;
        public String logoUrl;
        public String summary;
        public String telephone;
        public String id;
        public List<Qualify> qualify;
        public List<DecoType> decoType;

    }

    public class DecoType  implements Serializable{
        public String companyId;
        public String uploadTime;
        public String imgSummary;
        public String id;
        public String imgType;
        public String imgPath;
        public String imgUrl;
    }

    public class Qualify implements Serializable {
        public String companyId;
        public String imgUrl;
        public String id;
        public String imgPath;


    }
}
