/*
 * Parses a JSON reply with a count and a feedback array into a FeedbackList. Each array element is
 * turned into a Feedback by Feedback.parse. Any failure comes out as AppException.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackList extends Entity{
    
	private String count;
	private List<Feedback> feedbacks;
	
	public static FeedbackList parse(String jsonString) throws AppException{
		FeedbackList feedbackList = new FeedbackList();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String count = jsonObject.getString("count");
			// getJSONArray throws when the feedback key is missing or is not an array, so that
			// case ends in AppException.json.
			JSONArray arr = jsonObject.getJSONArray("feedback");
			if(arr != null){
				int length = arr.length();
				List<Feedback> tempList = new ArrayList<Feedback>();
				for (int i = 0; i < length; i++) {
					// An element that is not an object yields null here. The toString call then
					// throws, and the catch wraps that exception.
					JSONObject jsonsub = arr.optJSONObject(i);
					Feedback temp = Feedback.parse(jsonsub.toString());
					tempList.add(temp);
				}
				
				feedbackList.setCount(count);
				feedbackList.setFeedbacks(tempList);
				
			}
		} catch (Exception e) {
			// An AppException from Feedback.parse is rethrown unchanged; every other exception,
			// including JSONException, is wrapped by AppException.json.
			if (e instanceof AppException) {
                throw (AppException) e;
            }
			throw AppException.json(e);
		}
		
		return feedbackList;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Feedback> getFeedbacks() {
		return feedbacks;
	}

	public void setFeedbacks(List<Feedback> feedbacks) {
		this.feedbacks = feedbacks;
	}
	
	
}
