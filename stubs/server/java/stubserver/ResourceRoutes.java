// Part of the stand-in for the app's server (see AppServer): the paths of the resources area
// (section/home/car, driver, engineer, knowledge, tigongziyuan).
//
// Catalogue (seed data, "resources" block): carBrand {logoId, letter, logoName, logoUrl},
// carType {typeId, typeName} (vehicle types, also the driving devices of a driver), carModel
// {typeId, typeName, brandId} (models of a brand), knowledgeType {titleId, title}, knowledge
// (articles: articleId = repositoryId, systemTypeId, articleTitle, articleImages, content,
// detaileContent, time, readedNumber, praiseNumber).
//
// What users publish, one table per kind, each record with the publisher's accountId, a
// releaseTime (ms), a review status (published records are approved at once: 2; 0 pending and 1
// rejected exist for the operator) and a rest flag (0 taking work, 1 stopped; a stopped record is
// not listed):
//   car       rental cars  {carId, accountId, carImage, voitureTypeId, typeName, systemBrandId,
//             brandName, motorcycleTypeId, motorcycleName, carRent, userAge, voitureNum,
//             cardescribe, address, latitude, longitude, contacts, contactsPattern, isHaveDriver,
//             releaseTime, browseNum, carStatus, carRest}
//   secondcar used cars    {carId, accountId, carImage, voitureTypeId, typeName, systemBrandId,
//             brandName, motorcycleTypeId, motorcycleName, money, userAge, cardescribe, address,
//             latitude, longitude, contacts, contactsPattern, releaseTime, browseNum, carStatus,
//             carRest}
//   driver    drivers     {driverId, accountId, name, headimg, sex, driverExp, address, latitude,
//             longitude, remark, principal, mobile, devices, releaseTime, driverStatus, driverRest}
//   project   projects    {projectId, accountId, startTime, endTime, workerNumber, carNumber,
//             location, introduction, principal, mobile, masterMap, drivers, voitures,
//             releaseTime, projectStatus, projectRest}
// A rental car "with driver" shows the driver its publisher published; a driver "has a car" when
// the same publisher offers a rental car. myResource(...) turns a record into the app's
// MyResourceEntity.ResourceDetail ("my published resources"). Article likes live in
// knowledgePraise {accountId, articleId}, favourites in knowledgeCollect {collectId, accountId,
// repositoryId, time}; articleRow(...) gives an article as KnowledgeEntity.RepositoryDetail.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ResourceRoutes {

    public static final String CAR = "car";
    public static final String SECOND_CAR = "secondcar";
    public static final String DRIVER = "driver";
    public static final String PROJECT = "project";
    public static final String BRAND = "carBrand";
    public static final String TYPE = "carType";
    public static final String MODEL = "carModel";
    public static final String KNOWLEDGE_TYPE = "knowledgeType";
    public static final String KNOWLEDGE = "knowledge";
    public static final String PRAISE = "knowledgePraise";
    public static final String COLLECT = "knowledgeCollect";

    /** Review status of a published record: approved (0 pending, 1 rejected). */
    public static final int APPROVED = 2;

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private ResourceRoutes() {
    }

    static void register(AppServer s) {
        registerCatalogue(s);
        registerCars(s);
        registerDrivers(s);
        registerProjects(s);
        registerKnowledge(s);
    }

    // ---------------------------------------------------------------- brands, types, models

    private static void registerCatalogue(AppServer s) {
        // LogoListEntity: one list per initial letter; a letter without brands is left out.
        s.route("/mobile/weixiu/after/task/carBrand", r -> {
            JsonObject content = new JsonObject();
            for (char c : LETTERS.toCharArray()) {
                String letter = String.valueOf(c);
                List<JsonObject> brands = s.findAll(BRAND, "letter", letter);
                if (!brands.isEmpty()) {
                    JsonArray a = new JsonArray();
                    for (JsonObject b : brands) {
                        a.add(AppServer.pick(b, "logoId", "letter", "logoName", "logoUrl"));
                    }
                    content.add(letter, a);
                }
            }
            return content;
        });

        // type 0: the vehicle types; type 1: the models of brandId. content is the list itself.
        s.route("/mobile/weixiu/after/task/carTypeOrModel", r -> {
            JsonArray a = new JsonArray();
            if (r.num("type", 0) == 1) {
                String brandId = opt(r, "brandId");
                if (brandId == null) {
                    throw Reply.fail("请选择车辆品牌");
                }
                for (JsonObject m : s.findAll(MODEL, "brandId", brandId)) {
                    a.add(AppServer.pick(m, "typeId", "typeName"));
                }
            } else {
                for (JsonObject t : s.table(TYPE)) {
                    a.add(AppServer.pick(t, "typeId", "typeName"));
                }
            }
            return a;
        });
    }

    // ---------------------------------------------------------------- rental and used cars

    private static void registerCars(AppServer s) {
        s.route("/mobile/chezhu/after/voiture/addVoiture", r -> {
            JsonObject account = r.requireAccount();
            JsonObject f = new JsonObject();
            f.addProperty("carImage", r.need("masterMap", "请添加车辆图片"));
            catalogue(s, r, f);
            f.addProperty("voitureNum", number(r, "voitureNum", "请填写车辆数量"));
            f.addProperty("userAge", number(r, "userAge", "请填写车辆年限"));
            f.addProperty("carRent", amount(r, "reference", "请填写租金"));
            f.addProperty("cardescribe", r.str("describe", ""));
            contact(r, f);
            place(r, f);
            f.addProperty("isHaveDriver", r.num("isHaveDriver", 0) == 1 ? 1 : 0);
            String id = opt(r, "voitureId");
            if (r.num("type", 0) == 1) {
                return edit(s, CAR, "carId", id, account, f);
            }
            publish(s, CAR, account.get("accountId").getAsLong(), f);
            return Result.ok("发布成功", null);
        });

        s.route("/mobile/usedCar/addUsedCar", r -> {
            JsonObject account = r.requireAccount();
            JsonObject f = new JsonObject();
            f.addProperty("carImage", r.need("masterMap", "请添加车辆图片"));
            catalogue(s, r, f);
            f.addProperty("userAge", number(r, "userAge", "请填写车辆年限"));
            f.addProperty("money", amount(r, "money", "请填写车辆售价"));
            f.addProperty("cardescribe", text(r, "carDescribe"));
            contact(r, f);
            place(r, f);
            String id = opt(r, "usedCarId");
            if (id != null) {
                return edit(s, SECOND_CAR, "carId", id, account, f);
            }
            publish(s, SECOND_CAR, account.get("accountId").getAsLong(), f);
            return Result.ok("发布成功", null);
        });

        s.route("/mobile/chezhu/after/voiture/voiture-list-letter", r -> carList(s, r, CAR, "voitureList"));
        s.route("/mobile/usedCar/usedCar-list-letter", r -> carList(s, r, SECOND_CAR, "usedCarList"));

        s.route("/mobile/chezhu/after/voiture/voitureDetail", r -> {
            JsonObject car = viewed(s, CAR, "carId", r.need("voitureId", "车辆不存在"), "carStatus", "carRest");
            JsonObject c = carDetail(car);
            c.addProperty("rent", car.get("carRent").getAsDouble());
            c.addProperty("principal", AppServer.str(car, "contacts"));
            c.addProperty("remark", AppServer.str(car, "cardescribe"));
            c.addProperty("carImg", AppServer.str(car, "carImage"));
            c.addProperty("voitureNum", car.get("voitureNum").getAsInt());
            c.addProperty("voitureId", car.get("carId").getAsLong());
            c.addProperty("isHaveDriver", car.get("isHaveDriver").getAsInt());
            JsonObject driver = car.get("isHaveDriver").getAsInt() == 1 ? driverOf(s, car.get("accountId")) : null;
            c.addProperty("isDriver", driver == null ? 0 : 1);
            if (driver != null) {
                c.addProperty("driverId", driver.get("driverId").getAsLong());
                c.addProperty("drivername", AppServer.str(driver, "name"));
                c.addProperty("driversex", driver.get("sex").getAsInt());
                c.addProperty("driverExp", driver.get("driverExp").getAsInt());
                c.addProperty("driverheadimg", AppServer.str(driver, "headimg"));
            }
            return c;
        });

        s.route("/mobile/usedCar/usedCarDetail", r -> {
            JsonObject car = viewed(s, SECOND_CAR, "carId", r.need("usedCarId", "车辆不存在"), "carStatus", "carRest");
            JsonObject c = carDetail(car);
            c.addProperty("money", car.get("money").getAsDouble());
            c.addProperty("contacts", AppServer.str(car, "contacts"));
            c.addProperty("carDescribe", AppServer.str(car, "cardescribe"));
            c.addProperty("masterMap", AppServer.str(car, "carImage"));
            c.addProperty("usedCarId", car.get("carId").getAsLong());
            c.addProperty("isDriver", 0);
            c.addProperty("isHaveDriver", 0);
            return c;
        });
    }

    /** CarListEntity / SecondCarListEntity: the visible cars that pass the filters, one page. */
    private static JsonObject carList(AppServer s, Req r, String table, String listName) {
        final double lat = r.dbl("latitude", 0);
        final double lng = r.dbl("longitude", 0);
        final String price = table.equals(CAR) ? "carRent" : "money";
        String bracket = opt(r, "type");
        String typeId = opt(r, "voitureTypeId");
        String brandId = opt(r, "systemBrandId");
        String keyWord = opt(r, "keyWord");
        Double min = parse(opt(r, "leftRent"));
        Double max = parse(opt(r, "rightRent"));
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : visible(s, table, "carStatus", "carRest")) {
            double p = car.get(price).getAsDouble();
            if ((typeId != null && !AppServer.same(car.get("voitureTypeId"), typeId))
                    || (brandId != null && !AppServer.same(car.get("systemBrandId"), brandId))
                    || (bracket != null && !inBracket(bracket, p))
                    || (min != null && p < min) || (max != null && p > max)
                    || (keyWord != null && !matches(car, keyWord, "typeName", "brandName", "motorcycleName",
                    "address", "cardescribe"))) {
                continue;
            }
            cars.add(car);
        }
        Comparator<JsonObject> byDistance = Comparator.comparingInt(c -> distance(c, lat, lng));
        switch (r.num("typeRent", 0)) {
            case 1:
                cars.sort(Comparator.comparingDouble(c -> c.get(price).getAsDouble()));
                break;
            case 2:
                cars.sort(Comparator.comparingDouble((JsonObject c) -> c.get(price).getAsDouble()).reversed());
                break;
            case 3:
                cars.sort(Comparator.comparingLong((JsonObject c) -> c.get("releaseTime").getAsLong()).reversed());
                break;
            default:
                cars.sort(byDistance);
                break;
        }
        int rows = r.num("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject car : AppServer.page(cars, r.num("page", 1), rows)) {
            JsonObject row = AppServer.pick(car, "carImage", "typeName", "motorcycleName", "brandName");
            row.addProperty("carId", car.get("carId").getAsString());
            row.addProperty("distance", distance(car, lat, lng));
            if (table.equals(CAR)) {
                row.addProperty("carRant", car.get("carRent").getAsDouble());
                row.addProperty("isHaveDriver", car.get("isHaveDriver").getAsInt());
            } else {
                row.addProperty("money", car.get("money").getAsDouble());
                row.addProperty("carDirver", 0);
            }
            list.add(row);
        }
        JsonObject content = new JsonObject();
        content.addProperty("pageNumber", pages(cars.size(), rows));
        content.add(listName, list);
        return content;
    }

    /** The CarDetailEctity fields that rental and used cars share. */
    private static JsonObject carDetail(JsonObject car) {
        JsonObject c = new JsonObject();
        c.addProperty("releaseTime", car.get("releaseTime").getAsLong());
        c.addProperty("browseNum", car.get("browseNum").getAsString());
        c.addProperty("carType", AppServer.str(car, "typeName"));
        c.addProperty("carBrands", AppServer.str(car, "brandName"));
        c.addProperty("carModel", AppServer.str(car, "motorcycleName"));
        c.addProperty("userAge", car.get("userAge").getAsInt());
        c.addProperty("address", AppServer.str(car, "address"));
        c.addProperty("mobile", AppServer.str(car, "contactsPattern"));
        return c;
    }

    /** "0" below 1000, "1" 1000-1500, "2" 2000-3000, "3" above 3000 (CarActivity.rents). */
    private static boolean inBracket(String bracket, double p) {
        switch (bracket) {
            case "0":
                return p < 1000;
            case "1":
                return p >= 1000 && p <= 1500;
            case "2":
                return p >= 2000 && p <= 3000;
            case "3":
                return p > 3000;
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- drivers

    private static void registerDrivers(AppServer s) {
        s.route("/mobile/chezhu/after/driver/addDriver", r -> {
            JsonObject account = r.requireAccount();
            JsonObject f = new JsonObject();
            f.addProperty("headimg", r.need("logo", "请上传司机照片"));
            f.addProperty("name", r.need("dname", "请输入司机姓名"));
            f.addProperty("driverExp", number(r, "years", "请输入驾龄"));
            f.addProperty("sex", r.num("sex", 0) == 1 ? 1 : 0);
            f.addProperty("remark", text(r, "sdescribe"));
            f.addProperty("principal", r.need("contacts", "请输入联系人"));
            f.addProperty("mobile", phone(r));
            f.addProperty("devices", r.need("devices", "请选择驾驶设备"));
            place(r, f);
            if (r.num("type", 0) == 1) {
                return edit(s, DRIVER, "driverId", opt(r, "driverId"), account, f);
            }
            publish(s, DRIVER, account.get("accountId").getAsLong(), f);
            return Result.ok("提交成功", null);
        });

        s.route("/mobile/chezhu/after/driver/list", r -> {
            final double lat = r.dbl("latitude", 0);
            final double lng = r.dbl("longitude", 0);
            String dname = opt(r, "dname");
            List<JsonObject> drivers = new ArrayList<>();
            for (JsonObject d : visible(s, DRIVER, "driverStatus", "driverRest")) {
                if (dname == null || matches(d, dname, "name")) {
                    drivers.add(d);
                }
            }
            drivers.sort(Comparator.comparingInt(d -> distance(d, lat, lng)));
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject d : AppServer.page(drivers, r.num("page", 1), rows)) {
                JsonObject row = AppServer.pick(d, "driverExp", "sex", "headimg", "name");
                row.addProperty("driverId", d.get("driverId").getAsString());
                row.addProperty("distance", distance(d, lat, lng));
                row.addProperty("haveCar", carOf(s, d.get("accountId")) == null ? 0 : 1);
                list.add(row);
            }
            JsonObject content = new JsonObject();
            content.addProperty("pageNumber", pages(drivers.size(), rows));
            content.add("driverList", list);
            return content;
        });

        s.route("/mobile/chezhu/after/driver/driverDetail", r -> {
            JsonObject d = viewed(s, DRIVER, "driverId", r.need("driverId", "司机不存在"), "driverStatus", "driverRest");
            JsonObject row = AppServer.pick(d, "headimg", "principal", "sex", "address", "remark", "driverExp",
                    "devices", "name", "mobile");
            row.addProperty("driverId", d.get("driverId").getAsLong());
            JsonObject car = carOf(s, d.get("accountId"));
            row.addProperty("haveCar", car == null ? 0 : 1);
            if (car != null) {
                row.addProperty("carId", car.get("carId").getAsLong());
                row.addProperty("carType", AppServer.str(car, "typeName"));
                row.addProperty("carBrands", AppServer.str(car, "brandName"));
                row.addProperty("carModel", AppServer.str(car, "motorcycleName"));
                row.addProperty("carLife", car.get("userAge").getAsString());
            }
            JsonArray list = new JsonArray();
            list.add(row);
            JsonObject content = new JsonObject();
            content.add("driverDetailList", list);
            return content;
        });
    }

    /** The newest listed driver of a publisher, or null. */
    private static JsonObject driverOf(AppServer s, JsonElement accountId) {
        return newest(visible(s, DRIVER, "driverStatus", "driverRest"), accountId);
    }

    /** The newest listed rental car of a publisher, or null. */
    private static JsonObject carOf(AppServer s, JsonElement accountId) {
        return newest(visible(s, CAR, "carStatus", "carRest"), accountId);
    }

    private static JsonObject newest(List<JsonObject> records, JsonElement accountId) {
        JsonObject found = null;
        for (JsonObject o : records) {
            if (AppServer.same(o.get("accountId"), accountId)
                    && (found == null || o.get("releaseTime").getAsLong() >= found.get("releaseTime").getAsLong())) {
                found = o;
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- projects

    private static void registerProjects(AppServer s) {
        s.route("/mobile/chezhu/after/project/addProject", r -> {
            JsonObject account = r.requireAccount();
            JsonObject f = new JsonObject();
            f.addProperty("masterMap", r.need("images", "请上传工程图片"));
            f.addProperty("workerNumber", number(r, "peopleCounts", "请输入工程所需人数"));
            f.addProperty("carNumber", number(r, "voitureCounts", "请输入工程所需车辆数"));
            f.addProperty("startTime", r.need("startTime", "请输入工程开始时间"));
            f.addProperty("endTime", r.need("endTime", "请输入工程结束时间"));
            f.addProperty("introduction", text(r, "sdescribe"));
            f.addProperty("principal", r.need("contacts", "请输入联系人"));
            f.addProperty("mobile", phone(r));
            f.addProperty("location", r.need("address", "请选择当前位置"));
            f.addProperty("drivers", text(r, "drivers"));
            f.addProperty("voitures", text(r, "voitures"));
            if (r.num("type", 0) == 1) {
                return edit(s, PROJECT, "projectId", opt(r, "projectId"), account, f);
            }
            publish(s, PROJECT, account.get("accountId").getAsLong(), f);
            return Result.ok("发布成功", null);
        });

        s.route("/mobile/chezhu/after/project/list", r -> {
            List<JsonObject> projects = visible(s, PROJECT, "projectStatus", "projectRest");
            projects.sort(Comparator.comparingLong((JsonObject p) -> p.get("releaseTime").getAsLong()).reversed());
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject p : AppServer.page(projects, r.num("page", 1), rows)) {
                JsonObject row = AppServer.pick(p, "masterMap", "endTime", "location", "carNumber", "workerNumber",
                        "releaseTime", "startTime");
                row.addProperty("projectId", p.get("projectId").getAsString());
                list.add(row);
            }
            JsonObject content = new JsonObject();
            content.addProperty("pageNumber", pages(projects.size(), rows));
            content.add("projectList", list);
            return content;
        });

        s.route("/mobile/chezhu/after/project/projectDetail", r -> {
            JsonObject p = viewed(s, PROJECT, "projectId", r.need("projectId", "工程不存在"), "projectStatus", "projectRest");
            JsonObject c = AppServer.pick(p, "startTime", "endTime", "location", "carNumber", "workerNumber",
                    "principal", "introduction", "masterMap", "releaseTime");
            c.addProperty("Mobile", AppServer.str(p, "mobile"));
            c.addProperty("projectId", p.get("projectId").getAsLong());
            return c;
        });
    }

    // ---------------------------------------------------------------- knowledge base

    private static void registerKnowledge(AppServer s) {
        // The categories and one page of articles of a category; without a category the first
        // category's (the first tab's) articles.
        s.route("/mobile/chezhu/after/systemtype/list", r -> {
            List<JsonObject> types = s.table(KNOWLEDGE_TYPE);
            String typeId = opt(r, "systemTypeId");
            if (typeId == null && !types.isEmpty()) {
                typeId = AppServer.str(types.get(0), "titleId");
            }
            String searchText = opt(r, "searchText");
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject a : s.findAll(KNOWLEDGE, "systemTypeId", typeId)) {
                if (searchText == null || matches(a, searchText, "articleTitle", "content")) {
                    articles.add(a);
                }
            }
            JsonObject content = articlePage(articles, r, "repositoryList");
            JsonArray typeList = new JsonArray();
            for (JsonObject t : types) {
                typeList.add(AppServer.pick(t, "titleId", "title"));
            }
            content.add("systemTypeList", typeList);
            return content;
        });

        s.route("/mobile/chezhu/after/repository/repositorySearchList", r -> {
            String searchText = opt(r, "searchText");
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject a : s.table(KNOWLEDGE)) {
                if (searchText == null || matches(a, searchText, "articleTitle", "content")) {
                    articles.add(a);
                }
            }
            return articlePage(articles, r, "repositoryAllList");
        });

        // Reading an article counts one read.
        s.route("/mobile/chezhu/after/repository/detail", r -> {
            JsonObject a = article(s, r.need("articleId", "文章不存在"));
            a.addProperty("readedNumber", a.get("readedNumber").getAsInt() + 1);
            long accountId = r.accountId();
            String id = AppServer.str(a, "articleId");
            JsonObject c = AppServer.pick(a, "articleId", "detaileContent", "articleTitle", "articleImages", "time",
                    "readedNumber", "praiseNumber");
            c.addProperty("isCollect", collectOf(s, accountId, id) == null ? 0 : 1);
            c.addProperty("isPraise", praiseOf(s, accountId, id) == null ? 0 : 1);
            return c;
        });

        // type is the new like state: 1 like, 0 take the like back.
        s.route("/mobile/chezhu/after/praise/updateIsPraise", r -> {
            JsonObject a = article(s, r.need("repositoryId", "文章不存在"));
            long accountId = r.requireAccount().get("accountId").getAsLong();
            String id = AppServer.str(a, "articleId");
            int state = r.num("type", 1) == 1 ? 1 : 0;
            JsonObject praise = praiseOf(s, accountId, id);
            if (state == 1 && praise == null) {
                JsonObject p = new JsonObject();
                p.addProperty("accountId", accountId);
                p.addProperty("articleId", id);
                s.table(PRAISE).add(p);
                a.addProperty("praiseNumber", a.get("praiseNumber").getAsInt() + 1);
            } else if (state == 0 && praise != null) {
                s.remove(PRAISE, praise);
                a.addProperty("praiseNumber", Math.max(0, a.get("praiseNumber").getAsInt() - 1));
            }
            JsonObject c = new JsonObject();
            c.addProperty("praiseState", state);
            c.addProperty("likeCounts", a.get("praiseNumber").getAsInt());
            return Result.ok(state == 1 ? "点赞成功" : "已取消点赞", c);
        });

        // type is the new favourite state: 1 favourite, 0 remove it.
        s.route("/mobile/chezhu/after/collect/updateIsCollect", r -> {
            JsonObject a = article(s, r.need("repositoryId", "文章不存在"));
            long accountId = r.requireAccount().get("accountId").getAsLong();
            String id = AppServer.str(a, "articleId");
            int state = r.num("type", 1) == 1 ? 1 : 0;
            JsonObject collect = collectOf(s, accountId, id);
            if (state == 1 && collect == null) {
                JsonObject c = new JsonObject();
                c.addProperty("accountId", accountId);
                c.addProperty("repositoryId", id);
                c.addProperty("time", System.currentTimeMillis());
                s.insert(COLLECT, "collectId", c);
            } else if (state == 0 && collect != null) {
                s.remove(COLLECT, collect);
            }
            JsonObject c = new JsonObject();
            c.addProperty("collectState", state);
            return Result.ok(state == 1 ? "收藏成功" : "取消收藏", c);
        });
    }

    /** Newest first, one page, as {pageNumber, <listName>: [RepositoryDetail]}. */
    private static JsonObject articlePage(List<JsonObject> articles, Req r, String listName) {
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("time").getAsLong()).reversed());
        int rows = r.num("rows", 20);
        JsonArray list = new JsonArray();
        for (JsonObject a : AppServer.page(articles, r.num("page", 1), rows)) {
            list.add(articleRow(a));
        }
        JsonObject content = new JsonObject();
        content.addProperty("pageNumber", pages(articles.size(), rows));
        content.add(listName, list);
        return content;
    }

    /** An article as KnowledgeEntity.RepositoryDetail (its articleId doubles as repositoryId). */
    public static JsonObject articleRow(JsonObject article) {
        JsonObject row = AppServer.pick(article, "articleId", "articleTitle", "articleImages", "time", "content",
                "readedNumber", "praiseNumber");
        row.addProperty("repositoryId", AppServer.str(article, "articleId"));
        return row;
    }

    private static JsonObject article(AppServer s, String id) throws Reply {
        JsonObject a = s.find(KNOWLEDGE, "articleId", id);
        if (a == null) {
            throw Reply.fail("文章不存在");
        }
        return a;
    }

    private static JsonObject praiseOf(AppServer s, long accountId, String articleId) {
        List<JsonObject> l = s.where(PRAISE, p -> AppServer.same(p.get("accountId"), accountId)
                && AppServer.same(p.get("articleId"), articleId));
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject collectOf(AppServer s, long accountId, String articleId) {
        List<JsonObject> l = s.where(COLLECT, c -> AppServer.same(c.get("accountId"), accountId)
                && AppServer.same(c.get("repositoryId"), articleId));
        return l.isEmpty() ? null : l.get(0);
    }

    // ---------------------------------------------------------------- publishing

    /**
     * Stores a new record of a user (table CAR, SECOND_CAR, DRIVER or PROJECT) from its fields,
     * with a new id, the publisher, the release time and the approved, taking-work state; returns
     * it. The add paths use it, and a test that stands for another user may too.
     */
    public static JsonObject publish(AppServer s, String table, long accountId, JsonObject fields) {
        JsonObject rec = fields.deepCopy();
        named(s, rec, "voitureTypeId", TYPE, "typeId", "typeName", "typeName");
        named(s, rec, "systemBrandId", BRAND, "logoId", "logoName", "brandName");
        named(s, rec, "motorcycleTypeId", MODEL, "typeId", "typeName", "motorcycleName");
        String idField = idField(table);
        rec.addProperty(idField, s.nextId(table, idField));
        rec.addProperty("accountId", accountId);
        rec.addProperty("releaseTime", System.currentTimeMillis());
        if (!table.equals(PROJECT) && !rec.has("browseNum")) {
            rec.addProperty("browseNum", 0);
        }
        String kind = statusPrefix(table);
        rec.addProperty(kind + "Status", APPROVED);
        rec.addProperty(kind + "Rest", 0);
        return s.insert(table, idField, rec);
    }

    /** Gives rec the catalogue name of its id field when it has the id but not the name. */
    private static void named(AppServer s, JsonObject rec, String idField, String table, String key, String name,
                              String target) {
        JsonObject entry = rec.has(idField) && !rec.has(target) ? s.find(table, key, rec.get(idField)) : null;
        if (entry != null) {
            rec.addProperty(target, AppServer.str(entry, name));
        }
    }

    /** Replaces the fields of the publisher's own record id; code 0 when there is none. */
    private static Result edit(AppServer s, String table, String idField, String id, JsonObject account,
                               JsonObject fields) throws Reply {
        JsonObject rec = id == null ? null : s.find(table, idField, id);
        if (rec == null || !AppServer.same(rec.get("accountId"), account.get("accountId"))) {
            throw Reply.fail("资源不存在");
        }
        s.update(rec, fields);
        return Result.ok("修改成功", null);
    }

    /**
     * A stored record as MyResourceEntity.ResourceDetail (the "my published resources" row and
     * the "item" the edit screens are opened with).
     */
    public static JsonObject myResource(String table, JsonObject rec) {
        JsonObject o;
        switch (table) {
            case CAR:
            case SECOND_CAR:
                o = AppServer.pick(rec, "carImage", "address", "latitude", "longitude", "brandName", "typeName",
                        "motorcycleName", "systemBrandId", "motorcycleTypeId", "voitureTypeId", "contacts",
                        "contactsPattern", "cardescribe", "userAge", "carStatus", "carRest");
                o.addProperty("carId", AppServer.str(rec, "carId"));
                o.addProperty("detailId", AppServer.str(rec, "carId"));
                o.addProperty("carReleaseTime", rec.get("releaseTime").getAsLong());
                o.addProperty("mobile", AppServer.str(rec, "contactsPattern"));
                if (table.equals(CAR)) {
                    o.addProperty("carRent", rec.get("carRent").getAsDouble());
                    o.addProperty("carRant", rec.get("carRent").getAsDouble());
                    o.addProperty("voitureNum", rec.get("voitureNum").getAsInt());
                    o.addProperty("isHaveDriver", rec.get("isHaveDriver").getAsInt());
                } else {
                    o.addProperty("money", rec.get("money").getAsDouble());
                }
                return o;
            case DRIVER:
                o = AppServer.pick(rec, "headimg", "name", "sex", "driverExp", "address", "latitude", "longitude",
                        "devices", "remark", "principal", "mobile", "driverStatus", "driverRest");
                o.addProperty("driverId", AppServer.str(rec, "driverId"));
                o.addProperty("detailId", AppServer.str(rec, "driverId"));
                o.addProperty("driverTime", rec.get("releaseTime").getAsLong());
                return o;
            case PROJECT:
                o = AppServer.pick(rec, "principal", "projectStatus", "projectRest");
                o.addProperty("projectId", AppServer.str(rec, "projectId"));
                o.addProperty("detailId", AppServer.str(rec, "projectId"));
                o.addProperty("projectStartTime", AppServer.str(rec, "startTime"));
                o.addProperty("projectEndTime", AppServer.str(rec, "endTime"));
                o.addProperty("projectWorkerNum", rec.get("workerNumber").getAsString());
                o.addProperty("projectCarNum", rec.get("carNumber").getAsString());
                o.addProperty("sdescribe", AppServer.str(rec, "introduction"));
                o.addProperty("projectPhone", AppServer.str(rec, "mobile"));
                o.addProperty("contacts", AppServer.str(rec, "principal"));
                o.addProperty("projectLocation", AppServer.str(rec, "location"));
                o.addProperty("projectMap", AppServer.str(rec, "masterMap"));
                o.addProperty("projectReleaseTime", rec.get("releaseTime").getAsLong());
                return o;
            default:
                throw new IllegalArgumentException("not a resource table: " + table);
        }
    }

    /** The id field of a resource table. */
    public static String idField(String table) {
        switch (table) {
            case DRIVER:
                return "driverId";
            case PROJECT:
                return "projectId";
            default:
                return "carId";
        }
    }

    /** "car", "driver" or "project": the prefix of the table's Status and Rest fields. */
    public static String statusPrefix(String table) {
        return table.equals(DRIVER) ? "driver" : table.equals(PROJECT) ? "project" : "car";
    }

    /** Type, brand and model ids of the form, checked against the catalogue, with their names. */
    private static void catalogue(AppServer s, Req r, JsonObject f) throws Reply {
        JsonObject type = s.find(TYPE, "typeId", r.need("voitureTypeId", "请选择车辆类型"));
        if (type == null) {
            throw Reply.fail("请选择车辆类型");
        }
        JsonObject brand = s.find(BRAND, "logoId", r.need("systemBrandId", "请选择车品牌"));
        if (brand == null) {
            throw Reply.fail("请选择车品牌");
        }
        JsonObject model = s.find(MODEL, "typeId", r.need("motorcycleTypeId", "请选择车辆型号"));
        if (model == null || !AppServer.same(model.get("brandId"), brand.get("logoId"))) {
            throw Reply.fail("请选择车辆型号");
        }
        f.add("voitureTypeId", type.get("typeId"));
        f.addProperty("typeName", AppServer.str(type, "typeName"));
        f.add("systemBrandId", brand.get("logoId"));
        f.addProperty("brandName", AppServer.str(brand, "logoName"));
        f.add("motorcycleTypeId", model.get("typeId"));
        f.addProperty("motorcycleName", AppServer.str(model, "typeName"));
    }

    private static void contact(Req r, JsonObject f) throws Reply {
        f.addProperty("contacts", r.need("contacts", "请填写联系人"));
        f.addProperty("contactsPattern", phone(r));
    }

    private static String phone(Req r) throws Reply {
        String phone = r.need("contactsPattern", "请填写联系人手机号");
        if (!phone.matches("1\\d{10}")) {
            throw Reply.fail("请输入正确的手机号");
        }
        return phone;
    }

    private static void place(Req r, JsonObject f) throws Reply {
        f.addProperty("address", r.need("address", "请选择当前位置"));
        f.addProperty("latitude", r.dbl("latitude", 0));
        f.addProperty("longitude", r.dbl("longitude", 0));
    }

    private static int number(Req r, String name, String msg) throws Reply {
        r.need(name, msg);
        int n = r.num(name, -1);
        if (n < 0) {
            throw Reply.fail(msg);
        }
        return n;
    }

    private static double amount(Req r, String name, String msg) throws Reply {
        double d = r.dbl(name, -1);
        if (d < 0) {
            throw Reply.fail(msg);
        }
        return d;
    }

    /** A free-text field; "" when not sent or sent as "null". */
    private static String text(Req r, String name) {
        String v = opt(r, name);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- lists

    /** The approved records that are taking work. */
    private static List<JsonObject> visible(AppServer s, String table, String status, String rest) {
        return s.where(table, o -> AppServer.same(o.get(status), APPROVED) && AppServer.same(o.get(rest), 0));
    }

    /** A listed record by id, with one more view; code 0 when it is gone or not listed. */
    private static JsonObject viewed(AppServer s, String table, String idField, String id, String status,
                                     String rest) throws Reply {
        JsonObject o = s.find(table, idField, id);
        if (o == null || !AppServer.same(o.get(status), APPROVED) || !AppServer.same(o.get(rest), 0)) {
            throw Reply.fail("该资源不存在或已下架");
        }
        if (o.has("browseNum")) {
            o.addProperty("browseNum", o.get("browseNum").getAsInt() + 1);
        }
        return o;
    }

    /** A parameter's trimmed value; null when not sent, blank or "null". */
    private static String opt(Req r, String name) {
        String v = r.str(name);
        if (v == null || v.trim().isEmpty() || v.trim().equals("null")) {
            return null;
        }
        return v.trim();
    }

    private static Double parse(String v) {
        try {
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean matches(JsonObject o, String keyword, String... fields) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            String v = AppServer.str(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static int pages(int count, int rows) {
        return rows <= 0 ? (count == 0 ? 0 : 1) : (count + rows - 1) / rows;
    }

    /** Metres from (lat, lng) to the record's latitude/longitude (great-circle distance). */
    private static int distance(JsonObject o, double lat, double lng) {
        double lat2 = o.has("latitude") ? o.get("latitude").getAsDouble() : 0;
        double lng2 = o.has("longitude") ? o.get("longitude").getAsDouble() : 0;
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
