/*
 * Keeps an Android SQLite file, Beforeafter.db, behind a nested SQLiteOpenHelper and offers
 * insert, update, delete and query methods over many tables, chosen by category, date, id or meal.
 * Most methods first reassign the shared mDb field from the helper's readable or writable getter.
 * The insert methods and Reset use mDb as it stands, so open() or another call must have set it
 * first. Meal methods pick one of four foodList tables from the strings "Breakfast", "lunch",
 * "snacks" and "dinner". Methods that return a Cursor leave reading and closing it to the caller.
 */
package com.dalladex.movieeffects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance wraps one DatabaseHelper. The onCreate schema defines SponseredAdTable and Frames,
 * while other methods name further tables such as Records, Calorie, Bmi, Intake_values,
 * finaltable, Customize and the four foodList tables directly in their SQL strings.
 */
public class CategoryDBHelper {

    /**
     * Column-name constants. Several groups repeat the same text, such as "kcal", "foodname" and
     * "quantity", so changing one constant does not change the others that share its value.
     */
    private static final String Activity_name = "activityname";
    public static final String Age = "age";
    public static final String RECORD_ID = "id";
    public static final String categ = "categ";
    private static final String Dairies_kcal = "kcal";
    private static final String Dairies_name = "foodname";
    private static final String Dairies_Quantity = "quantity";
    /**
     * Same text as RECORD_ID; it serves as the autoincrement key column of the sponsored ad table.
     */
    public static final String IMAGE_ID = "id";

    private static final String Weight = "weight";
    private static final String Height_cm = "cm";
    private static final String Height_feet = "feet";
    private static final String Height_inches = "inches";
    private static final String Gender_value = "gender";

    private static final String Fruits_kcal = "kcal";
    private static final String Fruits_name = "foodname";
    private static final String Fruits_Quantity = "quantity";

    private static final String Meats_kcal = "kcal";
    private static final String Meats_name = "foodname";
    private static final String Meats_Quantity = "quantity";

    private static final String Stable_kcal = "kcal";
    private static final String Stable_name = "foodname";
    private static final String Stable_Quantity = "quantity";

    private static final String Vegetable_kcal = "kcal";
    private static final String Vegetable_name = "foodname";
    private static final String Vegetable_Quantity = "quantity";

    private static final String bmi_value = "bmi";
    private static final String bmi_weight = "weight";
    private static final String bmi_fat = "bodyfat";
    private static final String bmi_height = "height";


    /**
     * Column of the sponsored ad table that insertImageAD fills from its id argument and
     * getDatasid reads back.
     */
    private static final String Appname = "aname";
    private static final String Report_date = "date";
    private static final String Report_calorie = "kcal";
    private static final String Report_calorieintake = "calorieintake";
    private static final String Report_left_out = "calorieleft";

    /**
     * Declared BLOB NOT NULL in CREATE_SPONSER_TABLE, so a row without an icon is rejected.
     */
    public static final String Appicon = "appicon";
    private static final String date = "date";
    private static final String Weight_section = "weight_section";

    private static final String Sticker_store = "Stickerstore";
    private static final String STRING = "Longstring";


    private static final String calorie_value = "calories";
    private static final String food_name_last = "foodname";
    private static final String food_category = "category";
    private static final String food_calories = "kcal";
    private static final String food_quantity = "counts";


    private static final String date_food = "date";
    private static final String edited_value_foodname = "foodname";
    private static final String edited_value_foodcategory = "category";
    private static final String edited_value_foodcounts = "counts";


    private static final String final_date = "date";
    private static final String final_calories_goal = "calories";
    private static final String total_intake_date = "date";
    private static final String total_intake_value = "value";

    private static final String Customize_foodname = "foodname";
    private static final String Customize_foodkcal = "calories";
    private static final String Customize_foodcategory = "categorytype";
    private static final String Customize_fooddate = "date";

    private static final String SPONSER_AD_TABLE = "SponseredAdTable";
    /**
     * Rows hold an autoincrement id, the aname and categ text columns and a required appicon blob;
     * getDatas and getDatasid filter them by categ.
     */
    private static final String CREATE_SPONSER_TABLE =
            "CREATE TABLE " + SPONSER_AD_TABLE + " (" + IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Appname
                    + " TEXT," + categ + " TEXT," + Appicon + " BLOB NOT NULL " + ")";

    /**
     * Shared handle that most methods replace with the helper's readable or writable database. The
     * delete methods use a local variable of the same name and leave this field untouched.
     */
    private SQLiteDatabase mDb;

    private static final String DATABASE_NAME = "Beforeafter.db";

    /**
     * Raising this number makes the helper call onUpgrade on the next open, which drops and
     * recreates Frames and SponseredAdTable and so discards their rows.
     */
    private static final int DATABASE_VERSION = 2;
    private final Context mContext;
    private DatabaseHelper mDbHelper;


    /**
     * Column names of the Random table that Longstring writes and RetrieveId filters on.
     */
    private static final String Identifiers = "Identifier";
    private static final String Random = "Random";
    private static final String IDD = "ID";

    /**
     * position1 and Image_position both name the Position column of Frames; InsertPositio uses the
     * first and the CREATE statement uses the second.
     */
    private static final String position1 = "Position";
    private static final String Image_cat_name = "Category";
    private static final String Image_blob = "Images";
    private static final String Image_Id = "Id";

    private static final String Image_position = "Position";


    private static final String Frames = "Frames";
    /**
     * Frames rows hold an autoincrement Id, Category and Position text and an Images blob. Images
     * of one category are read with RetrieveImages and removed together with deleteAllRecords.
     */
    private static final String CREATE_Frames_TABLE =
            "CREATE TABLE " +Frames+ " (" +Image_Id+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +Image_cat_name
            + " TEXT,"+Image_position+" TEXT,"+Image_blob+" BLOB)";


    /**
     * Last cursors returned by the meal lookups; kept when no meal or category matches.
     */
    Cursor editedDataCursor;
    /**
     * Both start as null, so an unmatched string on the first call returns null.
     */
    Cursor selectedFoodCursor;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public CategoryDBHelper(Context ctx) {

        this.mContext = ctx;
        // Building the helper does not touch the file. SQLiteOpenHelper creates or opens it on the
        // first getReadableDatabase or getWritableDatabase call and runs onCreate at that point if
        // the file is new.
        mDbHelper = new DatabaseHelper(mContext);
    }


    /**
     * Returns the category stored in the Whatsapp table for the given category.
     */
    public String ExistSmallImageName(String category) {

        // Returned unchanged when the query fails or finds nothing.
        String url = "";

        mDb = mDbHelper.getReadableDatabase();
        try {

            // Matches rows of the table named in the query on Category, so a hit returns the
            // argument itself: ExistSmallImageName("hearts") yields "hearts" when such a row
            // exists.
            Cursor c = mDb.query("Whatsapp", null, Image_cat_name + "=?", new String[] { String.valueOf(category) }, null, null, null);

            if (c == null)
                return "";
            // With no matching row the cursor has no current row, so getString throws, the catch
            // prints the trace and "" is returned; the result therefore also works as an existence
            // test.
            c.moveToFirst();
             /* Check if our result was valid. */
            url = c.getString(c.getColumnIndex(Image_cat_name));
            c.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return url;
    }





    /**
     * Adds a Frames row with only Position set; Id is generated, and Category and Images stay
     * null. It uses mDb as it stands, so the database must already be opened through open() or
     * another call.
     */
    public void InsertPositio(String Positions) {

        ContentValues initialValues = new ContentValues();

        initialValues.put(position1, Positions);
        mDb.insert(Frames, null, initialValues);
    }




    /**
     * Stores one image blob under a category in Frames, using the already open mDb.
     */
    public boolean Insertimages(String category, byte[] images) {

        boolean check=false;
        try {

            ContentValues initialValues = new ContentValues();


            initialValues.put(Image_cat_name, category);
            initialValues.put(Image_blob, images);
            mDb.insert(Frames, null, initialValues);
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so true means only that no exception reached this block.
            check=true;

        } catch (Exception e) {

 }
        return check;
    }




    /**
     * Writes the same Frames row as Insertimages and prints a trace line before the insert and the
     * exception message on failure, but returns nothing.
     */
    public void InsertimagesWhatsapp(String category, byte[] images) {

        try {

            ContentValues initialValues = new ContentValues();


            initialValues.put(Image_cat_name, category);
            initialValues.put(Image_blob, images);
            System.out.println("QQQQQQQQQQQQQQQQQQQ  entered ");
            mDb.insert(Frames, null, initialValues);
        } catch (Exception e) {
            System.out.println("QQQQQQQQQQQQQQQQQQ  exceptiion" + e.getMessage());
        }
    }



    /**
     * Stores a text value under an identifier in the Random table. Repeated calls with one
     * identifier add further rows rather than replacing the old one, and RetrieveId then returns
     * all of them.
     */
    public void Longstring(String longstring, String indentifier) {

        try {

            ContentValues initialValues = new ContentValues();


            initialValues.put(STRING, longstring);
            initialValues.put(Identifiers,indentifier);
            System.out.println("QQQQQQQQQQQQQQQQQQQ  entered ");
            mDb.insert(Random, null, initialValues);
        } catch (Exception e) {
            System.out.println("QQQQQQQQQQQQQQQQQQ  exceptiion" + e.getMessage());
        }
    }



    /**
     * Drops and recreates the tables through onUpgrade.
     */
    public void Reset(int old_version, int new_version) {
        // The version numbers are only printed. onUpgrade ignores them and drops and recreates
        // Frames and SponseredAdTable on mDb, which must be open, while the version recorded in
        // the file stays as it was.
        System.out.println("@@@@@@@@@@ old_version " + old_version + " new_version "
                + new_version);
        mDbHelper.onUpgrade(mDb, old_version, new_version);
    }

    /**
     * This method used to retrieve the long string stored for an identifier.
     */
    public Cursor RetrieveId(String idd) {

        mDb = mDbHelper.getReadableDatabase();
        // Yields a single Longstring column with one row per matching Identifier, possibly none.
        Cursor c = mDb.rawQuery("select Longstring from Random where Identifier=?", new String[] { String.valueOf(idd) });
        return c;

    }




    /**
     * This method is used to retrieve images from the database.
     */
    public Cursor RetrieveImages(String categoryrs) {

        mDb = mDbHelper.getReadableDatabase();
        // Yields the Images blob column of every Frames row in the category.
        Cursor c = mDb.rawQuery("select Images from Frames where Category=?", new String[] { String.valueOf(categoryrs) });
        return c;
    }


    /**
     * This method is used to retrieve images from the database.
     */
    public byte[] RetrieveImagesForBlob(int idd) {

        mDb = mDbHelper.getReadableDatabase();
        // Reads the Images column of the Stickerstore row with this Id. Only the first row is
        // used, and null is returned when none matches.
        Cursor c = mDb.rawQuery("select Images from Stickerstore where Id = ?", new String[] { String.valueOf(idd) });
        byte[] blob = null;
        if (c.moveToFirst()) {
            blob = c.getBlob(0);

        }
        c.close();
        return blob;
    }

    /**
     * This method is used to retrieve images from the database.
     */
    public Cursor RetrieveImagesFromDB(String date) {

        mDb = mDbHelper.getReadableDatabase();
        // Yields the mugBitmap column of every Records row whose date equals the argument.
        Cursor c = mDb.rawQuery("select mugBitmap from Records where date=?", new String[] { String.valueOf(date) });
        return c;
    }


    /**
     * This method is used to retrieve images from the database.
     */
    public Cursor RetrieveImagesWhatsapp(String category) {

        mDb = mDbHelper.getReadableDatabase();
        // Reads Images blobs from the table named in the query, matched on Category.
        Cursor c = mDb.rawQuery("select Images from Whatsapp where Category=?", new String[] { String.valueOf(category) });
        return c;

    }


    public Cursor RetrieveQuantityFromDB() {

        mDb = mDbHelper.getReadableDatabase();
        // Returns every column of every CustomeMug row, with no filter.
        Cursor c = mDb.rawQuery("select * from CustomeMug", null);
        return c;

    }


    /**
     * Sets counts to the quantity text and date to the given date on every row of the meal table
     * whose foodname matches, across all dates. The meal match is case-sensitive: "Breakfast" is
     * capitalised and the other three are lower-case. Any other string changes nothing, and a null
     * one makes the switch throw NullPointerException.
     */
    public void UpdateFooditems(String foodname,String quantity,String calories,String date,String food_category,String breakfast_lunch,int food_counts) {

        mDb = mDbHelper.getWritableDatabase();
        switch (breakfast_lunch) {
        case  "Breakfast" :
            mDb.execSQL("update foodList_BREAKFAST set  counts= ?,date=? where foodname=?", new Object[] { String.valueOf(quantity), String.valueOf(date), String.valueOf(foodname) });
            break;
        case "lunch" :
            mDb.execSQL("update foodList_LUNCH set  counts= ?,date=? where foodname=?", new Object[] { String.valueOf(quantity), String.valueOf(date), String.valueOf(foodname) });
            break;
        case "snacks" :
            mDb.execSQL("update foodList_SNACKS set  counts= ?,date=? where foodname=?", new Object[] { String.valueOf(quantity), String.valueOf(date), String.valueOf(foodname) });
            break;
        case "dinner" :
            mDb.execSQL("update foodList_DINNER set  counts= ?,date=? where foodname=?", new Object[] { String.valueOf(quantity), String.valueOf(date), String.valueOf(foodname) });
            break;
    }

    }


    /**
     * The bind array follows the SET list, not the parameter list: bodyfat is bound third and
     * height fourth, although the parameters come as height and then bodyfat.
     */
    public void Update_bmi(int row_Id, String bmi,String weight, String height, String bodyfat) {
        mDb = mDbHelper.getWritableDatabase();
        mDb.execSQL("update Bmi set bmi=?,weight = ?,bodyfat=?,height=? where id = ?", new Object[] { String.valueOf(bmi), String.valueOf(weight), String.valueOf(bodyfat), String.valueOf(height), String.valueOf(row_Id) });
    }


    /**
     * Changes the calories goal of the finaltable row for a day. With no such row nothing happens;
     * getdate reports whether one exists.
     */
    public void Update_date(String calories,String day) {
        mDb = mDbHelper.getWritableDatabase();
        mDb.execSQL("update finaltable set calories=? where date=?", new Object[] { String.valueOf(calories), String.valueOf(day) });
    }


    public void Update_values(int row_Id, int age, String cm, int weight, String feet, String inches, String gender, float total_calories, String activity_name,String weight_section,String date) {
        mDb = mDbHelper.getWritableDatabase();
       // Every value is bound as text in the order of the SET list, with row_Id last for the WHERE
       // clause; a float such as 2150.5f is bound as "2150.5".
       mDb.execSQL("update Calorie set age=?,weight = ?,cm=?,feet=?,inches=?,calories=?,gender=?,activityname=?,weight_section=?,date=? where id = ?",
               new Object[] { String.valueOf(age), String.valueOf(weight), String.valueOf(cm), String.valueOf(feet), String.valueOf(inches),
                       String.valueOf(total_calories), String.valueOf(gender), String.valueOf(activity_name), String.valueOf(weight_section),
                       String.valueOf(date), String.valueOf(row_Id) });
    }




    public void Updateintake(String date,int value) {
        mDb = mDbHelper.getWritableDatabase();
       // The date is both the new value and the filter, so in effect only value changes:
       // Updateintake("d", 3) sets value to "3" on rows dated "d" and leaves other dates alone.
       mDb.execSQL("update Intake_values set date=?,value = ? where date = ?", new Object[] { String.valueOf(date), String.valueOf(value), String.valueOf(date) });
    }


    /**
     * This method is used to close the App database.
     */
    public void close() {
        // Closes the database the helper opened. mDb then refers to a closed database until the
        // next method fetches one, and the insert methods would use it as it is.
        mDbHelper.close();
    }


    /**
     * This method is used to delete images from the table.
     */
    public void deleteAllRecords(String data) {

        // Local variable that shadows the field, so the shared mDb keeps its earlier value.
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

        try {

            // Removes every Frames row of the category. An SQLException is caught and dropped, so
            // the caller gets no signal of failure.
            mDb.execSQL("delete from "+Frames+" where Category=?", new Object[] { String.valueOf(data) });
            System.out.println("@@@@@@@@@@ deleting all records");

        } catch (SQLException e) {

        }

    }

    /**
     * This method is used to delete sponsored ad records of a category.
     */
    public void deleteAllSponsoredAdRecords(String categ) {

        // Local handle again. The statement deletes the sponsored ads whose categ matches, and any
        // SQLException is ignored.
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

        try {

            mDb.execSQL("delete from "+SPONSER_AD_TABLE+" where categ=?", new Object[] { String.valueOf(categ) });

            System.out.println("@@@@@@@@@@ deleting all records");

        } catch (SQLException e) {

        }

    }


    /**
     * This method is used to delete images from the table.
     */
    public void deleteAllRecordsWhatsapp(String category) {

        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

        try {

            // Same statement as deleteAllRecords: it clears the Frames rows of the category.
            mDb.execSQL("delete from "+Frames+" where Category=?", new Object[] { String.valueOf(category) });

            System.out.println("@@@@@@@@@@ deleting all records");

        } catch (SQLException e) {

        }

    }


    public Cursor getAllData() {

        mDb = mDbHelper.getReadableDatabase();
        // Yields all Frames columns, Id, Category, Position and Images, for every row.
        Cursor c = mDb.rawQuery("select * from "+Frames, null);
        return c;

    }


    /**
     * Collects the mugId values of the Records rows on the date as strings. The list is empty when
     * nothing matches, and this cursor is closed before returning.
     */
    public ArrayList<String> getAllIds(String dateValue) {

        mDb = mDbHelper.getReadableDatabase();
        ArrayList<String> pictures = new ArrayList<String>();
        Cursor curs = mDb.rawQuery("select mugId from Records where date=?", new String[] { String.valueOf(dateValue) });
        if (curs.moveToFirst()) {
            do {
                pictures.add(curs.getString(0));
            } while (curs.moveToNext());
        }
        curs.close();
        return pictures;

    }



    public Cursor getAll_customize_items(String categorytype,String date) {
        mDb = mDbHelper.getReadableDatabase();
            // Yields foodname and calories of the Customize rows that match both the category type
            // and the date.
            Cursor c = mDb.rawQuery("select foodname,calories from Customize where categorytype=? and date=?", new String[] { String.valueOf(categorytype), String.valueOf(date) });
            return c;

    }


    /**
     * Yields every Bmi column of the row with this id, the same row Update_bmi writes.
     */
    public Cursor getAllbmi_value(int id) {

        mDb = mDbHelper.getReadableDatabase();
        Cursor c = mDb.rawQuery("select * from Bmi where id=?", new String[] { String.valueOf(id) });
        return c;

    }



    /**
     * Yields every Calorie column of the row with this id, the row Update_values writes.
     */
    public Cursor getAlldata(int id) {

        mDb = mDbHelper.getReadableDatabase();
        Cursor c = mDb.rawQuery("select * from Calorie where id=?", new String[] { String.valueOf(id) });
        return c;

    }

    /**
     * Returns the counts column of one meal table for a date and food category. The category is
     * also bound into the query, so the inner switch only decides whether a query runs at all; the
     * five listed categories give identical SQL for a meal. For example, ("d", "fruits", "lunch")
     * runs select counts from foodList_LUNCH where date=d and category=fruits. An unlisted meal or
     * category leaves editedDataCursor as it was. A null meal, or a null category with a listed
     * meal, throws from the switch.
     */
    public Cursor getAlldata_edited_data_Breakfast(String date,String category,String breakfast_lunch) {

        mDb = mDbHelper.getReadableDatabase();
        // Shared by every branch: date first, then category, matching the placeholder order.
        String[] args = new String[] { String.valueOf(date), String.valueOf(category) };

        switch (breakfast_lunch) {
            case "Breakfast":
                switch (category) {
                    case "fruits":
            editedDataCursor = mDb.rawQuery("select counts from foodList_BREAKFAST  where date=? and category=?", args);
                        break;
                    case "vegetables":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_BREAKFAST where date=? and category=?", args);
                        break;
                    case "meats_and_fastfood":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_BREAKFAST  where date=? and category=?", args);
                        break;
                    case "Stable":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_BREAKFAST  where date=? and category=?", args);
                        break;
                    case "dairyitems":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_BREAKFAST  where date=? and category=?", args);
                        break;

                }
                break;
            case "lunch":
                switch (category) {
                    case "fruits":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_LUNCH  where date=? and category=?", args);
                        break;
                    case "vegetables":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_LUNCH where date=? and category=?", args);
                        break;
                    case "meats_and_fastfood":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_LUNCH  where date=? and category=?", args);
                        break;
                    case "Stable":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_LUNCH  where date=? and category=?", args);
                        break;
                    case "dairyitems":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_LUNCH  where date=? and category=?", args);
                        break;

                }
                break;
            case "snacks":
                switch (category) {
                    case "fruits":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_SNACKS  where date=? and category=?", args);
                        break;
                    case "vegetables":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_SNACKS where date=? and category=?", args);
                        break;
                    case "meats_and_fastfood":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_SNACKS  where date=? and category=?", args);
                        break;
                    case "Stable":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_SNACKS  where date=? and category=?", args);
                        break;
                    case "dairyitems":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_SNACKS  where date=? and category=?", args);
                        break;

                }
                break;
            case "dinner":
                switch (category) {
                    case "fruits":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_DINNER  where date=? and category=?", args);
                        break;
                    case "vegetables":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_DINNER where date=? and category=?", args);
                        break;
                    case "meats_and_fastfood":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_DINNER  where date=? and category=?", args);
                        break;
                    case "Stable":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_DINNER  where date=? and category=?", args);
                        break;
                    case "dairyitems":
                        editedDataCursor = mDb.rawQuery("select counts from foodList_DINNER  where date=? and category=?", args);
                        break;

                }
                break;
        }
        return editedDataCursor;
    }


    public Cursor getAlldata_food_selected(String date) {

        mDb = mDbHelper.getReadableDatabase();
        // Only rows with counts above zero are returned; gives foodname and kcal of the breakfast
        // items on the date.
        Cursor c = mDb.rawQuery("select foodname,kcal from foodList_BREAKFAST where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }


    public Cursor getAlldata_food_selected_dinner(String date) {

        mDb = mDbHelper.getReadableDatabase();
        // Dinner counterpart of getAlldata_food_selected.
        Cursor c = mDb.rawQuery("select foodname,kcal from foodList_DINNER where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }



    /**
     * Picks the meal table by the same strings as UpdateFooditems and returns foodname and kcal of
     * its rows with counts above zero on the date. An unmatched meal returns selectedFoodCursor
     * from an earlier call.
     */
    public Cursor getAlldata_food_selected_edit(String date,String breakfast_lunch) {

        mDb = mDbHelper.getReadableDatabase();
        switch (breakfast_lunch) {
            case   "dinner" :
                selectedFoodCursor = mDb.rawQuery("select foodname,kcal from foodList_DINNER where counts>0 and date=?", new String[] { String.valueOf(date) });
                break;
            case  "Breakfast" :
                selectedFoodCursor = mDb.rawQuery("select foodname,kcal from foodList_BREAKFAST where counts>0 and date=?", new String[] { String.valueOf(date) });
                break;
            case "lunch" :
                selectedFoodCursor = mDb.rawQuery("select foodname,kcal from foodList_LUNCH where counts>0 and date=?", new String[] { String.valueOf(date) });
                break;
            case "snacks" :
                selectedFoodCursor = mDb.rawQuery("select foodname,kcal from foodList_SNACKS where counts>0 and date=?", new String[] { String.valueOf(date) });
                break;
        }
        return selectedFoodCursor;

    }

    public Cursor getAlldata_food_selected_edit_dinner(String date) {

        mDb = mDbHelper.getReadableDatabase();
        // Like the dinner query of getAlldata_food_selected_dinner, but with counts added as a
        // third column.
        Cursor c = mDb.rawQuery("select foodname,kcal,counts from foodList_DINNER where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }


    public Cursor getAlldata_food_selected_edit_lunch(String date) {

        mDb = mDbHelper.getReadableDatabase();
        // Lunch version returning foodname, kcal and counts.
        Cursor c = mDb.rawQuery("select foodname,kcal,counts from foodList_LUNCH where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }



    public Cursor getAlldata_food_selected_edit_snacks(String date) {

        mDb = mDbHelper.getReadableDatabase();
        // Snacks version returning foodname, kcal and counts.
        Cursor c = mDb.rawQuery("select foodname,kcal,counts from foodList_SNACKS where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }




    /**
     * Lunch counterpart of getAlldata_food_selected: foodname and kcal of rows with counts above
     * zero.
     */
    public Cursor getAlldata_food_selected_lunch(String date) {

        mDb = mDbHelper.getReadableDatabase();
        Cursor c = mDb.rawQuery("select foodname,kcal from foodList_LUNCH where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }


    /**
     * Snacks counterpart of getAlldata_food_selected.
     */
    public Cursor getAlldata_food_selected_snacks(String date) {

        mDb = mDbHelper.getReadableDatabase();
        Cursor c = mDb.rawQuery("select foodname,kcal from foodList_SNACKS where counts>0 and date=?", new String[] { String.valueOf(date) });
        return c;

    }



    /**
     * Collects the third column (index 2) of every Records row, so the result depends on that
     * table's column order. The list is empty when the table has no rows.
     */
    public ArrayList<String> getAlltimes() {

        mDb = mDbHelper.getReadableDatabase();
        ArrayList<String> times = new ArrayList<String>();
        Cursor curs = mDb.rawQuery("select * from Records", null);
        if (curs.moveToFirst()) {
            do {
                times.add(curs.getString(2));
                System.out.println("in db question is : " + curs.getString(2));
            } while (curs.moveToNext());
        }
        return times;

    }

    public int getCalaries(int id) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select calories from Calorie where id=?", new String[] { String.valueOf(id) });
        // The outer while moves to the first row and the inner loop then walks to the end, so
        // checker ends as the last row's calories. With rows 1800 and 2000 the method returns
        // 2000; with no rows it returns 0.
        while (curs.moveToNext()) {
            do {
                checker = curs.getInt(0);
            } while (curs.moveToNext());
        }
        return checker;
    }


    /**
     * Counts Dairies rows by stepping through them, which gives the same number as the cursor's
     * row count, or 0 for an empty table.
     */
    public int getDairies_table_size() {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select * from Dairies", null);
        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }


    /**
     * This method is used to retrieve the sponsored app icons of a category.
     */
    public Cursor getDatas(String category) {

        mDb = mDbHelper.getReadableDatabase();
            // Yields the appicon blobs stored for the category; getDatasid returns their aname
            // values in a separate cursor.
            Cursor c = mDb.rawQuery("select appicon from SponseredAdTable where categ=?", new String[] { String.valueOf(category) });
            return c;

    }


    public Cursor getDatasid(String category) {

        mDb = mDbHelper.getReadableDatabase();
        Cursor c = mDb.rawQuery("select aname from SponseredAdTable where categ=?", new String[] { String.valueOf(category) });
        return c;

    }


    /**
     * Row count of Fruits, found by stepping through the rows; 0 when empty.
     */
    public int getFruits_table_size() {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select * from Fruits", null);
        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }

    /**
     * Returns the rounded hydration plan of the last Records row on the date, or 0 when there is
     * none.
     */
    public int getHydrationPlan(String date){
        List<String> hydrationPlans=new ArrayList<String>();
        int hydration_plan=0;
        try
        {
            // If this getter throws, the trace is printed and the query below runs on whatever mDb
            // held before.
            mDb = mDbHelper.getReadableDatabase();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Cursor curs = mDb.rawQuery("select hydrationplan from Records where date=?", new String[] { String.valueOf(date) });

        // With zero rows the list stays empty, and get(size - 1) is never reached.
        if (curs != null && curs.getCount() != 0) {
            while (curs.moveToNext())
            {
                hydrationPlans.add(curs.getString(0));
            }
            // Math.round rounds half up, so "2.5" gives 3 and "2.4" gives 2. A stored value that
            // is not a number throws NumberFormatException to the caller, and a null value throws
            // NullPointerException.
            hydration_plan=Math.round(Float.parseFloat(hydrationPlans.get(hydrationPlans.size() - 1)));

        }
        return hydration_plan;
    }

    /**
     * This method is used to get the last date from the database.
     */
    public String getLastDate() {

        System.out.println("###### entered into db");
        String lastRecord = null;
        mDb = mDbHelper.getReadableDatabase();
        // Without ORDER BY, the last row is whichever row the query returns last; null is returned
        // for an empty table.
        Cursor curs = mDb.rawQuery("select date from Records", null);
        System.out.println("###### last record is before " + curs.getCount());
        if (curs.getCount() != 0) {
            System.out.println("######### last record is after " + curs.getCount());
            curs.moveToLast();
            lastRecord = curs.getString(0);
        }
        curs.close();
        return lastRecord;
    }



    /**
     * Row count of Meats, found by stepping through the rows; 0 when empty.
     */
    public int getMeats_table_size() {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select * from Meats", null);
        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }


    public Cursor getQuantityOnDate(String date) {

        mDb = mDbHelper.getReadableDatabase();
            // Yields the value column of Intake_values on the date; getQuantityOnDate_month runs
            // the identical query.
            Cursor c = mDb.rawQuery("select value from Intake_values where date=?", new String[] { String.valueOf(date) });
            return c;

    }


    public ArrayList<String> getQuantityOnDate_Year(String month,String year) {

        mDb = mDbHelper.getReadableDatabase();
        ArrayList<String> quantities = new ArrayList<String>();
        Cursor curs = mDb.rawQuery("select quantity from Records where month=? and year=?", new String[] { String.valueOf(month), String.valueOf(year) });
        // On a fresh cursor, moveToNext goes to the first row, so this walks every Records row of
        // the month and year and returns their quantity values; the list is empty when none match.
        if (curs.moveToNext()) {
            do {
                quantities.add(curs.getString(0));
            } while (curs.moveToNext());
        }
        return quantities;

    }


    public Cursor getQuantityOnDate_month(String date) {

        mDb = mDbHelper.getReadableDatabase();
        Cursor c = mDb.rawQuery("select value from Intake_values where date=?", new String[] { String.valueOf(date) });
        return c;


    }



    public ArrayList<String> getQuantity_All(String dateValues) {

        mDb = mDbHelper.getReadableDatabase();
        ArrayList<String> quantities = new ArrayList<String>();
        // Returns each quantity of the Records rows on the date and prints every value.
        Cursor curs = mDb.rawQuery("select quantity from Records where date=?", new String[] { String.valueOf(dateValues) });
        if (curs.moveToFirst()) {
            do {
                quantities.add(curs.getString(0));
                System.out.println("in db record is : " + curs.getString(0));
            } while (curs.moveToNext());
        }
        return quantities;

    }


    public ArrayList<String> getRowId_(String datess) {

        mDb = mDbHelper.getReadableDatabase();
        ArrayList<String> times = new ArrayList<String>();
        // Collects column 0 of every matching Records row, while the print shows column 2.
        Cursor curs = mDb.rawQuery("select * from Records where date=?", new String[] { String.valueOf(datess) });
        if (curs.moveToFirst()) {
            do {
                times.add(curs.getString(0));
                System.out.println("in db question is : " + curs.getString(2));
            } while (curs.moveToNext());
        }
        return times;

    }



    /**
     * Row count of Stable, found by stepping through the rows; 0 when empty.
     */
    public int getStable_table_size() {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select * from Stable", null);

        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }

    public ArrayList<String> getTime_All(String datess) {

        mDb = mDbHelper.getReadableDatabase();
        ArrayList<String> times = new ArrayList<String>();
        Cursor curs = mDb.rawQuery("select time from Records where date=?", new String[] { String.valueOf(datess) });
        // Starts at the last row and steps back, so the list is in reverse query order: rows t1,
        // t2, t3 give [t3, t2, t1].
        if (curs.moveToLast()) {
            do {
                times.add(curs.getString(0));
                System.out.println("in db record is : " + curs.getString(0));
            } while (curs.moveToPrevious());
        }
        return times;

    }


    /**
     * Row count of Vegetable, found by stepping through the rows; 0 when empty.
     */
    public int getVegetable_table_size() {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select * from Vegetable", null);
        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }


    /**
     * Returns the calories eaten on a date for the given meal.
     */
    public int get_final_calories(String date,String breakfast_lunch) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();

        Cursor curs=null;
        // Picks the meal table by the same four case-sensitive strings. Any other value leaves
        // curs null, and moveToFirst below throws NullPointerException.
        switch (breakfast_lunch){
            case "Breakfast":
                // SUM multiplies each row's kcal by its counts: rows with 52×2 and 89×1 give 193.
                curs = mDb.rawQuery("select sum(kcal*counts) from foodList_BREAKFAST where date = ? ", new String[] { String.valueOf(date) });
                break;
            case "lunch":
                curs = mDb.rawQuery("select sum(kcal*counts) from foodList_LUNCH where date = ? ", new String[] { String.valueOf(date) });
                break;
            case "snacks":
                curs = mDb.rawQuery("select sum(kcal*counts) from foodList_SNACKS where date = ? ", new String[] { String.valueOf(date) });
                break;
            case "dinner":
                curs = mDb.rawQuery("select sum(kcal*counts) from foodList_DINNER where date = ? ", new String[] { String.valueOf(date) });
                break;
        }

        if (curs.moveToFirst()) {
            do {
                try {
                    // SUM over no rows yields NULL, so parseInt fails and checker stays 0. A
                    // fractional total such as "150.5" also fails to parse and yields 0.
                    checker = Integer.parseInt(curs.getString(0));
                } catch (Exception e) {
                }

            } while (curs.moveToNext());

        }
        curs.close();
        return checker;

    }


    public Cursor get_final_intake(String date){
        mDb = mDbHelper.getReadableDatabase();
        // Yields the date column of matching Intake_values rows; the row count tells whether the
        // date exists.
        Cursor c = mDb.rawQuery("select date from Intake_values where date=?", new String[] { String.valueOf(date) });
        return c;

    }


    public Cursor get_final_intake2(String bmi){
        mDb = mDbHelper.getReadableDatabase();
        // Yields every Bmi column of the rows whose bmi text equals the argument.
        Cursor c = mDb.rawQuery("select * from Bmi where bmi=?", new String[] { String.valueOf(bmi) });
        return c;

    }



    public int get_report_calorie_value(String date) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
            Cursor curs = mDb.rawQuery("select calories from Calorie where date = ?", new String[] { String.valueOf(date) });

        if (curs.moveToFirst()) {
            do {
                try {
                    // Ends with the last calories value on the date that parses as an int. A row
                    // that does not parse is skipped, so rows "1800" and "x" give 1800, and no
                    // rows give 0.
                    checker = Integer.parseInt(curs.getString(0));
                } catch (Exception e) {
                }

            } while (curs.moveToNext());

        }
        return checker;

    }


    /**
     * Breakfast total for the date, computed as in get_final_calories, with the same 0 result for
     * no rows or a fractional sum.
     */
    public int get_report_intake_value_Breakfast(String date) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select sum(kcal*counts) from foodList_BREAKFAST where date = ?", new String[] { String.valueOf(date) });

        if (curs.moveToFirst()) {
            do {
                try {
                    checker = Integer.parseInt(curs.getString(0));
                } catch (Exception e) {
                }

            } while (curs.moveToNext());

        }
        curs.close();
        return checker;

    }


    /**
     * Dinner total for the date, following the same summing and parsing rules.
     */
    public int get_report_intake_value_Dinner(String date) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select sum(kcal*counts) from foodList_DINNER where date = ?", new String[] { String.valueOf(date) });

        if (curs.moveToFirst()) {
            do {
                try {
                    checker = Integer.parseInt(curs.getString(0));
                } catch (Exception e) {
                }

            } while (curs.moveToNext());

        }
        curs.close();
        return checker;

    }



    /**
     * Lunch total for the date, following the same summing and parsing rules.
     */
    public int get_report_intake_value_Lunch(String date) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select sum(kcal*counts) from foodList_LUNCH where date = ?", new String[] { String.valueOf(date) });

        if (curs.moveToFirst()) {
            do {
                try {
                    checker = Integer.parseInt(curs.getString(0));
                } catch (Exception e) {
                }

                } while (curs.moveToNext());

        }
        curs.close();
        return checker;

    }



    /**
     * Snacks total for the date, following the same summing and parsing rules.
     */
    public int get_report_intake_value_Snacks(String date) {

        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select sum(kcal*counts) from foodList_SNACKS where date = ?", new String[] { String.valueOf(date) });

        if (curs.moveToFirst()) {
            do {
                try {
                    checker = Integer.parseInt(curs.getString(0));
                } catch (Exception e) {
                }

            } while (curs.moveToNext());

        }
        curs.close();
        return checker;

    }


    /**
     * Counts finaltable rows on the date; 0 means Update_date would change nothing.
     */
    public int getdate(String date) {
        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select date from finaltable where date=?", new String[] { String.valueOf(date) });
        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }

    /**
     * Counts Calorie rows on the date, the rows get_report_calorie_value reads.
     */
    public int getdate_forreport(String date) {
        int checker = 0;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select date from Calorie where date=?", new String[] { String.valueOf(date) });
        if (curs.moveToFirst()) {
            do {
                checker = checker + 1;
            } while (curs.moveToNext());
        }
        return checker;

    }




    public String getfood_selected(int i) {
        String food = null;
        mDb = mDbHelper.getReadableDatabase();
        Cursor curs = mDb.rawQuery("select foodname,kcal from foodList_BREAKFAST where counts>0", null);
        while (curs.moveToNext()) {
            do {
                food = curs.getString(0);
                // This overwrites the foodname just read, so the result is the kcal text of the
                // last breakfast row with counts above zero, over all dates, or null when there is
                // none.
                food = curs.getString(1);
            } while (curs.moveToNext());
        }
        return food;
    }



    /**
     * This method is used to insert an image in the AD table.
     */
    public void insertImageAD(byte[] icon, String id, String iid) {

        // id goes to the aname column and iid to categ, the column that
        // deleteAllSponsoredAdRecords and getDatas filter on. A null icon breaks the NOT NULL
        // rule, and the insert returns -1 without throwing. mDb must already be open.
        ContentValues initialValues = new ContentValues();
        initialValues.put(Appname, id);
        initialValues.put(categ, iid);
        initialValues.put(Appicon, icon);
        mDb.insert(SPONSER_AD_TABLE, null, initialValues);
    }

    /**
     * This method is used to open a writable database.
     */
    public CategoryDBHelper open() {

        // Returns this, so a caller can write new CategoryDBHelper(ctx).open() and then use the
        // insert methods, which rely on mDb being set.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Updates the hydration plan of the records on a date, if there are any.
     */
    public void updateHydrationPlan(String date, String hydration_plan) {
        System.out.println("entered into update hydration plan"+hydration_plan+"dat "+date);
        Cursor curs=null;
        mDb = mDbHelper.getReadableDatabase();
        // Counts the matching rows first, so the update runs only for dates that already have
        // records.
        curs = mDb.rawQuery("select hydrationplan from Records where date=?", new String[] { String.valueOf(date) });
        System.out.println("cursor---->"+curs);
        mDb = mDbHelper.getWritableDatabase();
        if(curs.getCount()!=0) {
            // This quoted statement is only printed; the statement that is executed binds both
            // values as arguments.
            System.out.println("update Records set hydrationplan='"+hydration_plan+"' where date='" +date+"'");
            mDb.execSQL("update Records set hydrationplan=? where date=?", new Object[] { String.valueOf(hydration_plan), String.valueOf(date) });
        }
        curs.close();
    }



    /**
     * Opens Beforeafter.db at version 2 and owns the schema of the two tables defined in this
     * class.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs once, when the file is first created, and builds only SponseredAdTable and
            // Frames.
            db.execSQL(CREATE_SPONSER_TABLE);
            db.execSQL(CREATE_Frames_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Ignores both version numbers and drops and recreates both tables, so every stored
            // frame image and sponsored ad is lost; other tables in the file are left alone.
            db.execSQL("DROP TABLE IF EXISTS "+Frames);
            db.execSQL("DROP TABLE IF EXISTS " + SPONSER_AD_TABLE);
                onCreate(db);
        }


    }

}
