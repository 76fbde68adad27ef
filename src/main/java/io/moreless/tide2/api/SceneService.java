package io.moreless.tide2.api;

import io.moreless.tide2.model.Scene;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * One scene with its sections, as the meditation player loads it by the id of the scene it shows.
 */
public interface SceneService {

    @GET("/v1/scenes/{id}")
    Call<Scene> getScene(@Path("id") String id);
}
