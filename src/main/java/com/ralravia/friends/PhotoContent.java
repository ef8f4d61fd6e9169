/*
 * Keeps global, in-memory caches of AutographBookData. Each cache has two parts: a list that keeps
 * arrival order, and a map keyed by getId for lookup. The "my" pair is kept apart from the general
 * pair. The set methods replace a pair's contents, the add methods append to it, and clearData
 * empties all four collections.
 */
package com.ralravia.friends;

import com.ralravia.friends.domain.AutographBookData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoContent {
	//全局变量
		public static List<AutographBookData> PHOTOES = new ArrayList<AutographBookData>();
	
		public static List<AutographBookData> MYPHOTOES = new ArrayList<AutographBookData>();
	
		/**
		 * A LinkedHashMap keeps the order in which IDs were first inserted. If an ID appears
		 * again, its entry is replaced by the later object but keeps its original position.
		 */
		public static Map<String, AutographBookData> PHOTOES_MAP = new LinkedHashMap<String, AutographBookData>();
	
		public static Map<String, AutographBookData> MYPHOTOES_MAP = new LinkedHashMap<String, AutographBookData>();
		
		
	//清除数据
		public static void clearData(){
			PHOTOES.clear();
			PHOTOES_MAP.clear();
			
			MYPHOTOES.clear();
			MYPHOTOES_MAP.clear();
			
		}
	//对实体类赋值
		public static void setPhotoes(List<AutographBookData> photoes){
			// The list and map are cleared together so they hold the same items afterwards.
			PHOTOES.clear();
			PHOTOES_MAP.clear();
			
			PHOTOES.addAll(photoes);
			if (photoes.size()>0){
				for (AutographBookData photo : photoes){
					PHOTOES_MAP.put(photo.getId(), photo);
				}
			}
		}	
		
		public static void addPhotoes(List<AutographBookData> photoes) {
			// Nothing is de-duplicated on append. If a page arrives twice, the list holds both
			// copies, while the map keeps only the later object for that ID.
			PHOTOES.addAll(photoes);
			if (photoes.size()>0){
				for (AutographBookData photo : photoes){
					PHOTOES_MAP.put(photo.getId(), photo);
				}
			}
		}
		
		public static void setMyPhotoes(List<AutographBookData> photoes){
			MYPHOTOES.clear();
			MYPHOTOES_MAP.clear();
			
			MYPHOTOES.addAll(photoes);
			if (photoes.size()>0){
				for (AutographBookData photo : photoes){
					MYPHOTOES_MAP.put(photo.getId(), photo);
				}
			}
			
		}

		public static void addMyPhotoes(List<AutographBookData> photoes) {
			MYPHOTOES.addAll(photoes);
			if (photoes.size()>0){
				for (AutographBookData photo : photoes){
					MYPHOTOES_MAP.put(photo.getId(), photo);
				}
			}
		}

}
