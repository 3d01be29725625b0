/*
 * Keeps a local SQLite store of departments, their members, and a history of group runs with one
 * or more detail rows per run. Each public method opens the helper's database itself, runs one
 * query or statement, copies any cursor rows into model objects, then closes the cursor and the
 * database before returning, so no handle stays open between calls. Tables are tied together only
 * by shared id columns: members point at departments by departmentId, and detail rows point at
 * history by historyId. Inserts catch any exception and show its message in a Toast on the given
 * Context, while updates and deletes log and return false.
 */
package helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import android.widget.Toast

/**
 * The file name and schema version handed to SQLiteOpenHelper come from the companion constants,
 * so every instance opens the same Grouping.db at version 1.
 */
class DBHandler(context: Context,
                name:String?,
                factory: SQLiteDatabase.CursorFactory?,
                version: Int) : SQLiteOpenHelper(context, DATABASE_NAME,
                factory,DATABASE_VERSION)
{
    /**
     * SQLiteOpenHelper calls this once, when the database file is first created; the safe calls
     * mean nothing is created if db is null.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        val create =
            "CREATE TABLE $DEPARTMENT_TABLE_NAME ($COLUMN_DEPARTMENT_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$COLUMN_DEPARTMENT_NAME TEXT," +
                    "$COLUMN_DEPARTMENT_DESC TEXT," +
                    "$COLUMN_NUMBER_OF_MEMBER INT)"
        db?.execSQL(create)
        // departmentId here is a plain INT copy of the department's key, which is how getMember
        // and deleteMemberFromDepartment find a department's members.
        val createMember =
            "CREATE TABLE $MEMBER_TABLE_NAME ($COLUMN_MEMBER_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$COLUMN_DEPARTMENT_ID INT," +
                    "$COLUMN_MEMBER_NAME TEXT)"
        db?.execSQL(createMember)
        // numberOfMember reuses the department column name, so this table has a column with the
        // same name as the departments table.
        val createHistory =
            "CREATE TABLE $HISTORY_TABLE_NAME ($COLUMN_HISTORY_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$COLUMN_GROUP_DESC TEXT," +
                    "$COLUMN_DATE TEXT," +
                    "$COLUMN_NUMBER_OF_GROUP INT," +
                    "$COLUMN_NUMBER_OF_MEMBER INT)"
        db?.execSQL(createHistory)
        val createHistoryDetail =
            "CREATE TABLE $HISTORY_DETAIL_TABLE_NAME ($COLUMN_HISTORY_DETAIL_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$COLUMN_HISTORY_ID INT," +
                    "$COLUMN_GROUP TEXT)"
        db?.execSQL(createHistoryDetail)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        TODO("Not yet implemented")
    }

    /**
     * The search text is wrapped in % and bound as an argument, so it matches anywhere in the
     * name: "ops" finds "DevOps". An empty string gives "%%", which matches every row whose name
     * is not NULL.
     */
    fun getDepartment(mctx: Context,deptName:String):ArrayList<DepartmentsModel>{
        val query="Select * From $DEPARTMENT_TABLE_NAME WHERE $COLUMN_DEPARTMENT_NAME Like ?"
        val db=this.readableDatabase
        val cursor= db.rawQuery(query,arrayOf("%$deptName%"))
        val departments:ArrayList<DepartmentsModel> = arrayListOf()
        // A new cursor sits before its first row, so moveToFirst is needed before reading. The
        // count check makes a query with no match return an empty list.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val department = DepartmentsModel()
                department.departmentId=cursor.getInt(cursor.getColumnIndex(COLUMN_DEPARTMENT_ID))
                department.departmentName=cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTMENT_NAME))
                department.departmentDesc=cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTMENT_DESC))
                department.numberOfMember=cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER_OF_MEMBER))
                departments.add(department)
                cursor.moveToNext()
            }
        }
        cursor.close()
        db.close()
        return departments
    }

    /**
     * deptId is an Int, so the text spliced into the SQL can only be a number; a department with
     * no members yields an empty list.
     */
    fun getMember(mctx: Context,deptId:Int):ArrayList<MembersModel>{
        val query="Select * From $MEMBER_TABLE_NAME WHERE $COLUMN_DEPARTMENT_ID = $deptId"
        val db=this.readableDatabase
        val cursor= db.rawQuery(query,null)
        val members:ArrayList<MembersModel> = arrayListOf()
        if (cursor.count > 0) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val member = MembersModel()
                member.memberId=cursor.getInt(cursor.getColumnIndex(COLUMN_MEMBER_ID))
                member.departmentId=cursor.getInt(cursor.getColumnIndex(COLUMN_DEPARTMENT_ID))
                member.memberName=cursor.getString(cursor.getColumnIndex(COLUMN_MEMBER_NAME))
                members.add(member)
                cursor.moveToNext()
            }
        }
        cursor.close()
        db.close()
        return members
    }

    /**
     * Reads the same rows as getMember but keeps only each name, pairing every name with the one
     * isSelected flag passed in, so all entries start in the same selection state.
     */
    fun getChooseMember(mctx: Context,deptId: Int,isSelected:Boolean):ArrayList<MembersData>{
        val query="Select * From $MEMBER_TABLE_NAME WHERE $COLUMN_DEPARTMENT_ID = $deptId"
        val db=this.readableDatabase
        val cursor= db.rawQuery(query,null)
        val members:ArrayList<MembersData> = arrayListOf()
        if (cursor.count != 0) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val name: String = cursor.getString(cursor.getColumnIndex(COLUMN_MEMBER_NAME))
                members.add(MembersData(name, isSelected))
                cursor.moveToNext()
            }
        }
        cursor.close()
        db.close()
        return members
    }

    /**
     * Same substring search as getDepartment, applied to groupDesc; an empty search returns every
     * row whose groupDesc is not NULL.
     */
    fun getHistory(mctx: Context,search:String):ArrayList<HistoryModel>{
        val query="Select * From $HISTORY_TABLE_NAME Where $COLUMN_GROUP_DESC Like ?"
        val db=this.readableDatabase
        val cursor= db.rawQuery(query,arrayOf("%$search%"))
        val history:ArrayList<HistoryModel> = arrayListOf()
        if (cursor.count > 0) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val hist=HistoryModel()
                hist.historyId=cursor.getInt(cursor.getColumnIndex(COLUMN_HISTORY_ID))
                hist.groupDesc=cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_DESC))
                hist.date=cursor.getString(cursor.getColumnIndex(COLUMN_DATE))
                hist.numberOfGroup=cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER_OF_GROUP))
                hist.numberOfMember=cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER_OF_MEMBER))
                history.add(hist)
                cursor.moveToNext()
            }
        }
        cursor.close()
        db.close()
        return history
    }

    /**
     * Returns the largest history id, not a row count: with ids 1, 2 and 5 left after 3 and 4 are
     * deleted, it returns 5. AUTOINCREMENT never reuses ids, so just after addHistory this is the
     * id of that new row.
     */
    fun getHistoryID(): Int{
        val query="Select MAX($COLUMN_HISTORY_ID) From $HISTORY_TABLE_NAME"
        val db=this.readableDatabase
        val cursor= db.rawQuery(query,null)
        var historyId=0
        // An aggregate query always yields exactly one row, even on an empty table, where MAX is
        // NULL.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            historyId = cursor.getInt(0)
        }
        cursor.close()
        db.close()
        return historyId
    }

    /**
     * Returns every detail row saved for one history id, in whatever order SQLite reads them.
     */
    fun getHistoryDetail(mctx: Context,histId:Int): ArrayList<HistoryDetailModel>{
        val query="Select * from $HISTORY_DETAIL_TABLE_NAME WHERE $COLUMN_HISTORY_ID = $histId"
        val db=this.readableDatabase
        val cursor= db.rawQuery(query,null)
        val details:ArrayList<HistoryDetailModel> = arrayListOf()
        if (cursor.count > 0) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val detail=HistoryDetailModel()
                detail.historyDetailId=cursor.getInt(cursor.getColumnIndex(COLUMN_HISTORY_DETAIL_ID))
                detail.historyId=cursor.getInt(cursor.getColumnIndex(COLUMN_HISTORY_ID))
                detail.groups=cursor.getString(cursor.getColumnIndex(COLUMN_GROUP))
                details.add(detail)
                cursor.moveToNext()
            }
        }
        cursor.close()
        db.close()
        return details
    }

    /**
     * departmentId is not put, so AUTOINCREMENT assigns it; numberOfMember is stored as given and
     * is later changed only through updateDepartment.
     */
    fun addDepartment(mctx: Context,department: DepartmentsModel){
        val values=ContentValues()
        values.put(COLUMN_DEPARTMENT_NAME,department.departmentName)
        values.put(COLUMN_DEPARTMENT_DESC,department.departmentDesc)
        values.put(COLUMN_NUMBER_OF_MEMBER,department.numberOfMember)
        val db =this.writableDatabase
        try {
            db.insert(DEPARTMENT_TABLE_NAME,null,values)
        }catch (e:Exception){
            Toast.makeText(mctx,e.message, Toast.LENGTH_SHORT).show()
        }
        db.close()
    }

    /**
     * historyId is left out, so the database assigns it; getHistoryID can read it back afterwards.
     */
    fun addHistory(mctx: Context,history: HistoryModel){
        val values= ContentValues()
        values.put(COLUMN_GROUP_DESC,history.groupDesc)
        values.put(COLUMN_DATE,history.date)
        values.put(COLUMN_NUMBER_OF_GROUP,history.numberOfGroup)
        values.put(COLUMN_NUMBER_OF_MEMBER,history.numberOfMember)
        val db =this.writableDatabase
        try {
            db.insert(HISTORY_TABLE_NAME,null,values)
        }catch (e:Exception){
            Toast.makeText(mctx,e.message, Toast.LENGTH_SHORT).show()
        }
        db.close()
    }

    /**
     * historyId is stored as given and is not checked against the history table, so it must come
     * from an existing history row for getHistoryDetail and deleteHistoryDetail to find this row.
     */
    fun addHistoryDetail(mctx: Context,detail:HistoryDetailModel){
        val values= ContentValues()
        values.put(COLUMN_HISTORY_ID,detail.historyId)
        values.put(COLUMN_GROUP,detail.groups)
        val db =this.writableDatabase
        try {
            db.insert(HISTORY_DETAIL_TABLE_NAME,null,values)
        }catch (e:Exception){
            Toast.makeText(mctx,e.message,Toast.LENGTH_SHORT).show()
        }
        db.close()
    }

    /**
     * Changes the stored member count by one inside SQL, so no read is needed first: with isDelete
     * true a count of 3 becomes 2, otherwise 4.
     */
    fun updateDepartment(id:String,isDelete:Boolean): Boolean {
        val query=if (isDelete) "UPDATE $DEPARTMENT_TABLE_NAME SET $COLUMN_NUMBER_OF_MEMBER = $COLUMN_NUMBER_OF_MEMBER - 1 WHERE $COLUMN_DEPARTMENT_ID = ?"
        else "UPDATE $DEPARTMENT_TABLE_NAME SET $COLUMN_NUMBER_OF_MEMBER = $COLUMN_NUMBER_OF_MEMBER + 1 WHERE $COLUMN_DEPARTMENT_ID = ?"
        val db = this.writableDatabase
        var isSuccess:Boolean = false
        try{
            // execSQL does not report how many rows changed, so a true result means only that the
            // statement ran, even when no department has that id.
            db.execSQL(query, arrayOf<Any>(id))
            isSuccess = true
        }catch (e:Exception){
            Log.e(ContentValues.TAG,"Error Updating")
        }
        db.close()
        return isSuccess
    }

    /**
     * Only inserts the member row; the department's numberOfMember is not touched here and is
     * adjusted separately through updateDepartment.
     */
    fun addMember(mctx: Context,member: MembersModel){
        val values=ContentValues()
        values.put(COLUMN_DEPARTMENT_ID,member.departmentId)
        values.put(COLUMN_MEMBER_NAME,member.memberName)
        val db =this.writableDatabase
        try {
            db.insert(MEMBER_TABLE_NAME,null,values)
        }catch (e: java.lang.Exception){
            Toast.makeText(mctx,e.message, Toast.LENGTH_SHORT).show()
        }
        db.close()
    }

    /**
     * Removes only the department row; its members stay in their table until
     * deleteMemberFromDepartment is called with the same id.
     */
    fun deleteDepartment(departmentID:Int): Boolean {
        val query="DELETE FROM $DEPARTMENT_TABLE_NAME WHERE $COLUMN_DEPARTMENT_ID = $departmentID"
        val db = this.writableDatabase
        var isSuccess:Boolean = false
        try{
            // As in the other deletes, success means the statement ran without an exception, not
            // that a matching row existed.
            db.execSQL(query)
            isSuccess = true
        }catch (e:Exception){
            Log.e(ContentValues.TAG,"Error Deleting")
        }
        db.close()
        return isSuccess
    }

    /**
     * Removes the history row alone; its detail rows are removed by deleteHistoryDetail with the
     * same id.
     */
    fun deleteHistory(historyId:Int): Boolean {
        val query="DELETE FROM $HISTORY_TABLE_NAME WHERE $COLUMN_HISTORY_ID = $historyId"
        val db = this.writableDatabase
        var isSuccess:Boolean = false
        try{
            db.execSQL(query)
            isSuccess = true
        }catch (e:Exception){
            Log.e(ContentValues.TAG,"Error Deleting")
        }
        db.close()
        return isSuccess
    }

    /**
     * Deletes every detail row that carries this history id, matching on historyId rather than on
     * the detail row's own key.
     */
    fun deleteHistoryDetail(historyId:Int): Boolean {
        val query="DELETE FROM $HISTORY_DETAIL_TABLE_NAME WHERE $COLUMN_HISTORY_ID = $historyId"
        val db = this.writableDatabase
        var isSuccess: Boolean = false
        try{
            db.execSQL(query)
            isSuccess = true
        }catch (e:Exception){
            Log.e(ContentValues.TAG,"Error Deleting")
        }
        db.close()
        return isSuccess
    }

    /**
     * Removes all members of one department in a single statement; the department row and its
     * stored count are left as they are.
     */
    fun deleteMemberFromDepartment(departmentID:Int): Boolean {
        val query="DELETE FROM $MEMBER_TABLE_NAME WHERE $COLUMN_DEPARTMENT_ID = $departmentID"
        val db = this.writableDatabase
        var isSuccess:Boolean = false
        try{
            db.execSQL(query)
            isSuccess = true
        }catch (e:Exception){
            Log.e(ContentValues.TAG,"Error Deleting")
        }
        db.close()
        return isSuccess
    }

    /**
     * Deletes one member by its own key; the department's numberOfMember is not changed by this
     * call.
     */
    fun deleteMember(memberID:Int): Boolean {
        val query="DELETE FROM $MEMBER_TABLE_NAME WHERE $COLUMN_MEMBER_ID = $memberID"
        val db = this.writableDatabase
        var isSuccess:Boolean = false
        try{
            db.execSQL(query)
            isSuccess = true
        }catch (e:Exception){
            Log.e(ContentValues.TAG,"Error Deleting")
        }
        db.close()
        return isSuccess
    }

    /**
     * Column names double as join keys: COLUMN_DEPARTMENT_ID appears in departments and members,
     * and COLUMN_HISTORY_ID in history and historyDetail, so renaming one changes both tables.
     */
    companion object{
        private val DATABASE_NAME = "Grouping.db"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade when it opens an existing file at an
         * older version.
         */
        private val DATABASE_VERSION = 1

        val DEPARTMENT_TABLE_NAME ="departments"
        val COLUMN_DEPARTMENT_ID ="departmentId"
        val COLUMN_DEPARTMENT_NAME="departmentName"
        val COLUMN_DEPARTMENT_DESC="departmentDesc"
        val COLUMN_NUMBER_OF_MEMBER="numberOfMember"

        val MEMBER_TABLE_NAME ="members"
        val COLUMN_MEMBER_ID ="memberId"
        val COLUMN_MEMBER_NAME="memberName"

        val HISTORY_TABLE_NAME ="history"
        val COLUMN_HISTORY_ID ="historyId"
        val COLUMN_GROUP_DESC ="groupDesc"
        val COLUMN_DATE ="date"
        val COLUMN_NUMBER_OF_GROUP ="numberOfGroup"

        val HISTORY_DETAIL_TABLE_NAME ="historyDetail"
        val COLUMN_HISTORY_DETAIL_ID ="historyDetailId"
        /**
         * The column is created and read under this string, so both onCreate and getHistoryDetail
         * depend on it.
         */
        val COLUMN_GROUP ="groupsDetail"
    }

}
