package com.torleren.library.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class DatabaseHelper implements FinalDb.DbUpdateListener {
	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_FILENAME = "_common_db_file.db";

	private static DatabaseHelper mInstance = null;
	private FinalDb mDb;

	private DatabaseHelper(Context pContext) {
		mDb = FinalDb.create(pContext, DATABASE_FILENAME, false,
				DATABASE_VERSION, this);
	}

	public static DatabaseHelper getInstance(Context pContext) {
		if (null == mInstance) {
			mInstance = new DatabaseHelper(pContext);
		}
		return mInstance;
	}

	public void save(Object pEntity) {
		mDb.save(pEntity);
	}

	/**
	 * 将pEntity存进表中,并把返回的id赋值给pEntity的id字段
	 * 
	 * @param pEntity
	 * @return boolean
	 */
	public boolean saveBindId(Object pEntity) {
		return mDb.saveBindId(pEntity);
	}

	/**
	 * 更新数据库
	 * 
	 * @param pEntity
	 * @return void
	 */
	public void update(Object pEntity) {
		mDb.update(pEntity);
	}

	/**
	 * 根据条件来更新数据库
	 * 
	 * @param pEntity
	 * @param pStrWhere
	 * @return void
	 */
	public void update(Object pEntity, String pStrWhere) {
		mDb.update(pEntity, pStrWhere);
	}

	/**
	 * 根据对象的id来删除数据库中的数据
	 * 
	 * @param pEntity
	 * @return void
	 */
	public void delete(Object pEntity) {
		mDb.delete(pEntity);
	}

	/**
	 * 根据主键删除某一条数据
	 * 
	 * @param pTableClass
	 *            表结构类
	 * @param pKeyValue
	 *            主键值
	 * @return void
	 */
	public void deleteById(Class<?> pTableClass, Object pKeyValue) {
		mDb.deleteById(pTableClass, pKeyValue);
	}

	/**
	 * 根据条件删除
	 * 
	 * @param pTableClass
	 * @param pStrWhere
	 * @return void
	 */
	public void deleteByWhere(Class<?> pTableClass, String pStrWhere) {
		mDb.deleteByWhere(pTableClass, pStrWhere);
	}

	/**
	 * 根据表结构类删除所有数据
	 * 
	 * @param pTableClass
	 * @return void
	 */
	public void deleteAll(Class<?> pTableClass) {
		mDb.deleteAll(pTableClass);
	}

	/**
	 * 删除表格
	 * 
	 * @param pTableClass
	 * @return void
	 */
	public void dropTable(Class<?> pTableClass) {
		mDb.dropTable(pTableClass);
	}

	/**
	 * 删除整个数据库
	 * 
	 * @return void
	 */
	public void dropDb() {
		mDb.dropDb();
	}

	/**
	 * 根据主键值来查询表
	 * 
	 * @param pKeyValue
	 *            主键值
	 * @param pTableClass
	 *            表结构类
	 * @return T
	 */
	public <T> T findById(Object pKeyValue, Class<T> pTableClass) {
		return mDb.findById(pKeyValue, pTableClass);
	}

	/**
	 * 根据manyToOne来找数据
	 * 
	 * @param pKeyValue
	 * @param pTableClass
	 * @return T
	 */
	public <T> T findWithManyToOneById(Object pKeyValue, Class<T> pTableClass) {
		return mDb.findWithManyToOneById(pKeyValue, pTableClass);
	}

	/**
	 * 根据oneToMany来找数据
	 * 
	 * @param pKeyValue
	 * @param pTableClass
	 * @return T
	 */
	public <T> T findWithOneToManyById(Object pKeyValue, Class<T> pTableClass) {
		return mDb.findWithOneToManyById(pKeyValue, pTableClass);
	}

	/**
	 * 根据表结构类查询列表
	 * 
	 * @param pTableClass
	 * @return List<T>
	 */
	public <T> List<T> findAll(Class<T> pTableClass) {
		return mDb.findAll(pTableClass);
	}

	/**
	 * 根据表结构类查询列表
	 * 
	 * @param pTableClass
	 * @param pOrderBy
	 * @return List<T>
	 */
	public <T> List<T> findAll(Class<T> pTableClass, String pOrderBy) {
		return mDb.findAll(pTableClass, pOrderBy);
	}

	/**
	 * 根据条件查询数据列表
	 * 
	 * @param pTableClass
	 * @param pStrWhere
	 * @return List<T>
	 */
	public <T> List<T> findAllByWhere(Class<T> pTableClass, String pStrWhere) {
		return mDb.findAllByWhere(pTableClass, pStrWhere);
	}

	/**
	 * 根据条件查询数据列表,并按照指定的顺序排列
	 * 
	 * @param pTableClass
	 * @param pStrWhere
	 * @param pOrderBy
	 * @return List<T>
	 */
	public <T> List<T> findAllByWhere(Class<T> pTableClass, String pStrWhere,
			String pOrderBy) {
		return mDb.findAllByWhere(pTableClass, pStrWhere, pOrderBy);
	}

	/**
	 * 根据sql语句查询
	 * 
	 * @param pStrSQL
	 * @return DbModel
	 */
	public DbModel findDbModelBySQL(String pStrSQL) {
		net.tsz.afinal.db.sqlite.DbModel lModel = mDb.findDbModelBySQL(pStrSQL);
		if (null != lModel && null != lModel.getDataMap()) {
			return new DbModel(lModel.getDataMap());
		}
		return null;
	}

	/**
	 * 根据sql语句查询
	 * 
	 * @param pStrSQL
	 * @return List<DbModel>
	 */
	public List<DbModel> findDbModelListBySQL(String pStrSQL) {
		List<net.tsz.afinal.db.sqlite.DbModel> lList = mDb
				.findDbModelListBySQL(pStrSQL);
		List<DbModel> pList = new ArrayList<DbModel>();
		if (null != lList && lList.size() > 0) {
			for (net.tsz.afinal.db.sqlite.DbModel lModel : lList) {
				pList.add(new DbModel(lModel.getDataMap()));
			}
		}
		return pList;
	}

	@Override
	public void onUpgrade(SQLiteDatabase oldDb, int oldVersion, int newVersion) {
	}

	/**
	 * 检查表是否存在
	 * 
	 * @return boolean
	 */
	@SuppressWarnings("unused")
	private boolean tableIsExist(SQLiteDatabase db, TableInfo table) {
		boolean result = false;
		if (table.isCheckDatabese()) {
			return true;
		}

		Cursor cursor = null;
		try {
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name = ?";
			cursor = db.rawQuery(sql, new String[] { table.getTableName() });
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
					table.setCheckDatabese(true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}
}
