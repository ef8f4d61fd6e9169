/*
 * Holds one homework assignment as delivered to the list screen. It carries teacher and subject
 * details, the description text and images, answer images, the student's own submission, status
 * flags, date strings and counts, each with a plain getter and setter. The list adapter reads
 * uploaduploadflag, parentcheckflag, checkable and my_answer to choose the work button's state,
 * and uploadanswerflag with workanswerimages to enable the answer button. Because the adapter
 * passes a Work to Bundle.putSerializable, the type must be Serializable, which here can only come
 * from its superclass.
 */
package com.ralravia.work.domain;

import java.util.ArrayList;

public class Work extends MyBaseBean{
        private int id;
        private int teacherid;
        private String teachername;
        private String teachericon;

        private String ease_account;

        private String subject;
        private int subject_id;
        private int class_id;

        private String content;//描述
        /**
         * A null or empty list hides the row's image area. A list of one uses the single image
         * view, and a longer list uses the grid.
         */
        private ArrayList<WorkImage> workimages;//描述图片

        /**
         * Holds WorkImage entries, while the answer viewer in the adapter reads the separate
         * workanswerimages list.
         */
        private ArrayList<WorkImage> answerimages;//答案图片
        /**
         * The answer button is enabled only when this list is non-empty and uploadanswerflag is 1.
         * Each entry supplies one page URL and caption.
         */
        private ArrayList<WorkAnswer> workanswerimages;//答案图片
        private int uploadanswerflag;//是否能浏览答案 0:不可以,1:可以
        /**
         * Read only when uploaduploadflag is nonzero. In that case its read value of 1 makes the
         * reviewed state win over every other state.
         */
        private StudentWork my_answer; // 作业答案

        /**
         * Any value other than 0 is handled like 1 by the adapter.
         */
        private int uploaduploadflag; // 上传作业还是检查作业的标志位，0
        // 代表传作业，1代表检查作业

        private int parentcheckflag; // 家长是否检查作业的标志位,0代表家长未检查,1 代表已检查
        /**
         * Must start with at least ten characters in yyyy-MM-dd form. The adapter cuts the MM-dd
         * part out of it and parses that prefix to find the weekday.
         */
        private String addtime_str;// 作业布置时间
        /**
         * Unlike addtime_str, this may be null or short. The adapter then shows an empty deadline.
         */
        private String endtime_str; // 作业截止时间

        private int answer_count;//提交作业人数
        private int read_count;//已批阅人数
        private int answer_total;//作业总人数
        private int interval;//已截止时间
        /**
         * A value of 0 gives the same awaiting-review state as parentcheckflag 1. Any other value
         * with no parent check and no read answer shows the parent-check state.
         */
        private int checkable;//家长是否可以检查作业

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTeacherid() {
            return teacherid;
        }

        public void setTeacherid(int teacherid) {
            this.teacherid = teacherid;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        public String getTeachericon() {
            return teachericon;
        }

        public void setTeachericon(String teachericon) {
            this.teachericon = teachericon;
        }

        public String getEase_account() {
            return ease_account;
        }

        public void setEase_account(String ease_account) {
            this.ease_account = ease_account;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(int subject_id) {
            this.subject_id = subject_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<WorkImage> getWorkimages() {
            return workimages;
        }

        public void setWorkimages(ArrayList<WorkImage> workimages) {
            this.workimages = workimages;
        }

        public int getUploadanswerflag() {
            return uploadanswerflag;
        }

        public void setUploadanswerflag(int uploadanswerflag) {
            this.uploadanswerflag = uploadanswerflag;
        }

        public ArrayList<WorkAnswer> getWorkanswerimages() {
            return workanswerimages;
        }

        public void setWorkanswerimages(ArrayList<WorkAnswer> workanswerimages) {
            this.workanswerimages = workanswerimages;
        }

        public StudentWork getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(StudentWork my_answer) {
            this.my_answer = my_answer;
        }

        public int getUploaduploadflag() {
            return uploaduploadflag;
        }

        public void setUploaduploadflag(int uploaduploadflag) {
            this.uploaduploadflag = uploaduploadflag;
        }

        public int getParentcheckflag() {
            return parentcheckflag;
        }

        public void setParentcheckflag(int parentcheckflag) {
            this.parentcheckflag = parentcheckflag;
        }

        public ArrayList<WorkImage> getAnswerimages() {
            return answerimages;
        }

        public void setAnswerimages(ArrayList<WorkImage> answerimages) {
            this.answerimages = answerimages;
        }

        public String getAddtime_str() {
            return addtime_str;
        }

        public void setAddtime_str(String addtime_str) {
            this.addtime_str = addtime_str;
        }

        public String getEndtime_str() {
            return endtime_str;
        }

        public void setEndtime_str(String endtime_str) {
            this.endtime_str = endtime_str;
        }

        public int getAnswer_count() {
            return answer_count;
        }

        public void setAnswer_count(int answer_count) {
            this.answer_count = answer_count;
        }

        public int getRead_count() {
            return read_count;
        }

        public void setRead_count(int read_count) {
            this.read_count = read_count;
        }

        public int getAnswer_total() {
            return answer_total;
        }

        public void setAnswer_total(int answer_total) {
            this.answer_total = answer_total;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getCheckable() {
            return checkable;
        }

        public void setCheckable(int checkable) {
            this.checkable = checkable;
        }

}
